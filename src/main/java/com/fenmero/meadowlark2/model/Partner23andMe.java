/*
 * Partner subclass that connects an account through an OAuth sign-in. authenticate chooses the
 * scopes, either a stored preference or the built-in list, builds an AuthUtils flow from
 * secret-backed endpoints and credentials, and publishes it in a static field. It returns a
 * deferred Single that launches the sign-in through OAuthLauncher and maps its result with
 * Partner23andMeAuthFunction. While that flow is set, handleURI passes matching redirects to it.
 * promptForAuth starts the same sequence without waiting for its outcome.
 */
package com.fenmero.meadowlark2.model;

import android.app.Activity;
import android.net.Uri;

import com.fenmero.meadowlark2.utility.AuthUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.Single;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.single.SingleDefer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

import app.input.ErrorLogConsumer;
import app.input.Partner23andMeAuthFunction;

import app.rx.OAuthLauncher;

/**
 * Partner that provides genetic info.
 */
public final class Partner23andMe extends Partner {

    /**
     * Matches the "23andMe" type name in Partner's JsonSubTypes and prefixes authSettingKey.
     */
    public static final String PartnerCodeName23andMe = "23andMe";

    /**
     * Scope list identical to the default built inside authenticate.
     */
    private static final String k23andMeEndpointOAuth2DefaultScopes =
        "basic result:bmi_by_amount_of_stress_and_gbmi " +
        "result:bmi_by_avg_sleep_and_gbmi " +
        "result:bmi_by_daily_fruit_servings_and_gbmi " +
        "result:bmi_by_daily_vegetable_servings_and_gbmi " +
        "result:bmi_by_exercise_frequency_and_gbmi " +
        "result:bmi_by_fast_food_frequency_and_gbmi " +
        "result:bmi_by_fish_frequency_and_gbmi " +
        "result:bmi_by_leafy_greens_frequency_and_gbmi " +
        "result:bmi_by_red_meat_freq_and_gbmi " +
        "result:bmi_by_yogurt_frequency_and_gbmi " +
        "result:caffeine_consumption_outcome " +
        "result:deep_sleep_outcome " +
        "result:genetic_weight_outcome " +
        "result:lactose_outcome " +
        "result:genetic_weight_percentage_difference " +
        "result:bitter_taste_likelihood " +
        "result:saturated_fat_and_weight_outcome " +
        "result:sleep_movement_outcome " +
        "result:sweet_vs_salty_likelihood " +
        "names email";


    /**
     * Extra authorization parameters handed to each AuthUtils flow. The map is unmodifiable, so
     * this shared map cannot change between sign-ins.
     */
    private static final Map<String, String> k23andMeEndpointOAuth2AdditionalParams =
            Collections.unmodifiableMap( new HashMap<String, String>() {{
                put("select_profile", "True");
            }} );
    /**
     * Static, so one flow is shared by all instances. handleURI routes redirects only while it is
     * set, and the lambda at the end of authenticate sets it back to null if it still holds that
     * call's flow.
     */
    private static AuthUtils authFlow;

    @Override
    public boolean shouldAutoAuth() {
        // Reports that sign-in should not start automatically; canAuth below reports that sign-in
        // is supported.
        return false;
    }
    @Override
    public boolean canAuth() {
        return true;
    }
    @Override
    public String authSettingKey() {
        // Yields "23andMe_auth"; authenticate reads stored scopes from "23andMe_auth.scopes".
        return PartnerCodeName23andMe + "_auth";
    }

    @Override
    public Single<String> authenticate(Activity activity) {
        Timber.i("Start connecting to 23andMe", new Object[0]);
        // Default space-separated scope string, used unless a stored value replaces it.
        String scopes = "basic result:bmi_by_amount_of_stress_and_gbmi " +
                "result:bmi_by_avg_sleep_and_gbmi " +
                "result:bmi_by_daily_fruit_servings_and_gbmi " +
                "result:bmi_by_daily_vegetable_servings_and_gbmi " +
                "result:bmi_by_exercise_frequency_and_gbmi " +
                "result:bmi_by_fast_food_frequency_and_gbmi " +
                "result:bmi_by_fish_frequency_and_gbmi " +
                "result:bmi_by_leafy_greens_frequency_and_gbmi " +
                "result:bmi_by_red_meat_freq_and_gbmi " +
                "result:bmi_by_yogurt_frequency_and_gbmi " +
                "result:caffeine_consumption_outcome " +
                "result:deep_sleep_outcome " +
                "result:genetic_weight_outcome " +
                "result:lactose_outcome " +
                "result:genetic_weight_percentage_difference " +
                "result:bitter_taste_likelihood " +
                "result:saturated_fat_and_weight_outcome " +
                "result:sleep_movement_outcome " +
                "result:sweet_vs_salty_likelihood " +
                "names email";

        // Stored scopes override the defaults unless they still hold an unresolved placeholder.
        Object prefScopes = UserUtils.getPreferenceValue(authSettingKey() + ".scopes");
        // The instanceof test already rejects null; a stored value that is not a String is ignored
        // and the defaults are kept.
        if (prefScopes != null && prefScopes instanceof String){
            String s_scopes = (String)prefScopes;
            if (!s_scopes.contains("$(")){
                scopes = s_scopes;
            }
        }
        // Overwrites any flow left by an earlier call in the shared field. Endpoints pass through
        // UserUtils.getOutsideUrl, while the client credentials and callback come directly from
        // Secrets.
        final AuthUtils flow = authFlow = new AuthUtils(
            UserUtils.getOutsideUrl(Secrets.getSecretValue("k23andMeEndpointOAuth2")),
            UserUtils.getOutsideUrl(Secrets.getSecretValue("k23andMeEndpointToken")),
            Secrets.getSecretValue("k22IfyHmAglfpfWc"),
            Secrets.getSecretValue("k23AndMeClientSecret"),
            Secrets.getSecretValue("k23andMeEndpointOAuth2Callback"),
            scopes,
            k23andMeEndpointOAuth2AdditionalParams);

        // Built from the field, which at this point is the same object as flow.
        OAuthLauncher r = new OAuthLauncher(authFlow, activity);

        // SingleDefer calls the launcher only when the Single is subscribed, and again on each
        // subscription, so calling authenticate without subscribing starts no sign-in even though
        // the field is already set. Subscribers receive the mapped value, and the cleanup runs on
        // success, error or dispose.
        return new SingleDefer<>(r)
                .map(Partner23andMeAuthFunction.instance)
                .doFinally(() -> {
                    if (authFlow == flow) {
                        authFlow = null;
                    }
                });
    }

    @Override
    public boolean handleURI(Uri uri) {
        // Claims only redirects whose host is "receive-code", and only while a flow is pending;
        // returning true tells the caller the URI was consumed.
        if(uri.getHost().equals("receive-code") && authFlow != null){
            Timber.i("handling 23andMe site redirect", new Object[0]);
            authFlow.handleRedirect(uri);
            return true;
        }
        return false;
    }

    @Override
    public boolean promptForAuth(Activity activity) {
        // Fire-and-forget: the result is discarded, errors go to ErrorLogConsumer, and true is
        // returned before the sign-in finishes.
        this.authenticate(activity).subscribe(Functions.emptyConsumer(), ErrorLogConsumer.instance);
        return true;
    }
}
