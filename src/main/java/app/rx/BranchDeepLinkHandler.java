/*
 * Reads the parameters Branch returns after session start and applies them to user state before
 * emitting a status. When the "data" entry parses as JSON, several steps run in order: pre-signup
 * flags may be dropped, a discount is stored, the remaining keys pass through a blocking stream
 * into JsonEntryConsumer, link commands run, and the installation source, auto-login code and
 * username are saved. A Branch error or missing data instead clears the auto-login code and
 * username.
 */
package app.rx;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.common.internal.Preconditions;
import com.fenmero.meadowlark2.activity.MainActivity;
import com.fenmero.meadowlark2.utility.DeepLinkUtils;
import com.fenmero.meadowlark2.utility.SystemUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.reactivex.SingleEmitter;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableFromIterable;
import io.reactivex.internal.operators.single.SingleCreate;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Handles the result of the Branch session initialization: applies the data carried by the
 * link and emits the resulting status.
 */
public final class BranchDeepLinkHandler
        implements Branch.BranchReferralInitListener {

    public final Activity activity;
    public final DeepLinkUtils.CommandExecutor commandExecutor;
    public final io.reactivex.SingleEmitter<Integer> emitter;

    public BranchDeepLinkHandler(final Activity activity,
                                 final DeepLinkUtils.CommandExecutor commandExecutor,
                                 final io.reactivex.SingleEmitter<Integer> emitter) {
        this.activity = activity;
        this.commandExecutor = commandExecutor;
        this.emitter = emitter;
    }

    @Override
    public void onInitFinished(final JSONObject referringParams, final BranchError error) {
        final Activity providedActivity = this.activity;
        final DeepLinkUtils.CommandExecutor providedExecutor = this.commandExecutor;
        final SingleEmitter<Integer> providedEmitter = this.emitter;

        Timber.d("Branch initialization end", new Object[0]);
        // Stays noDataStatus unless a JSON object is obtained below, so a Branch error and
        // unparsable data both report no data.
        Integer status = DeepLinkUtils.noDataStatus;
        if (error == null) {
            // Disassemble JSON object retrieved from deep link
            final Object entitlements = referringParams.opt("data");
            Timber.d("branch data object: " + String.valueOf(entitlements));

            JSONObject jsonObject = null;

            if (entitlements instanceof JSONObject) {
                jsonObject = (JSONObject) entitlements;
            } else if (entitlements instanceof String) {
                try {
                    // Every backslash is stripped before parsing, so the text {\"discount_id\":5}
                    // becomes {"discount_id":5}. A parse failure is logged and leaves jsonObject
                    // null.
                    final String unescapedEntitlements =
                            ((String) entitlements).replaceAll("\\\\", "");
                    jsonObject = new JSONObject(unescapedEntitlements);
                } catch (final JSONException e) {
                    Timber.d(e);
                }
            }

            if (jsonObject != null) {
                status = DeepLinkUtils.dataStatus;
                // For users past onboarding or who already have a pre-signup choice, the two
                // pre-signup flags are removed before the key stream below, so JsonEntryConsumer
                // never sees them.
                if (UserUtils.isFullyLoggedIn() ||
                        !UserUtils.needsOnboarding() || UserUtils.hasDecidedPreSignUpUi()) {
                    if (jsonObject.has("abTesting_isTestingPreSignUpFlow")) {
                        jsonObject.remove("abTesting_isTestingPreSignUpFlow");
                    }
                    if (jsonObject.has("account_skipPreSignUpFlow")) {
                        jsonObject.remove("account_skipPreSignUpFlow");
                    }
                }
                if (jsonObject.has("discount_id")) {
                    try {
                        // The expiration is now plus offer_duration seconds, so now 1000 and
                        // offer_duration 3600 give 4600. When offer_duration is missing, getInt
                        // throws after the id and the received time are already stored.
                        final int now = SystemUtils.currentTimeSeconds();
                        UserUtils.setPreference("account_discountId",
                                jsonObject.get("discount_id"));
                        UserUtils.setPreference("account_discountReceivedTimestamp", now);
                        UserUtils.setPreference("account_discountExpirationTimestamp",
                                now + jsonObject.getInt("offer_duration"));
                    } catch (final JSONException e) {
                        Timber.d(e);
                    }
                }
                // Blocks until each key accepted by UnhandledDeepLinkFilter has gone to
                // JsonEntryConsumer. Errors are only logged, and UserLogoutAction runs on
                // completion, so all entries are applied before the commands and the fields saved
                // below.
                io.reactivex.internal.operators.observable.ObservableBlockingSubscribe.subscribe(new ObservableFromIterable<String>(jsonObject::keys)
                        .filter(UnhandledDeepLinkFilter.INSTANCE)
                        .doOnComplete(
                                new UserLogoutAction(providedActivity)),
                        new JsonEntryConsumer(jsonObject), ErrorLogger.INSTANCE,
                        Functions.EMPTY_ACTION);

                // Run any commands carried by the link
                try {
                    // Commands run only when an executor was given. It is cast to MainActivity,
                    // and any exception, including a failed cast, is only logged.
                    if (jsonObject.has("commands")) {
                        if (providedExecutor != null) {
                            final String command = jsonObject.getString("commands");
                            ((MainActivity) providedExecutor).processPushCommands(command, "branch");
                        }
                    }
                } catch (final Exception e) {
                    Timber.d(e);
                }

                // The partner, when present, takes precedence over the installation source
                final String installationSource = jsonObject.optString("app_installationSource");
                final String partner = jsonObject.optString("partner");
                // optString yields an empty string for a missing key, so a missing or empty
                // partner falls back to the installation source; if both are missing, an empty
                // string is stored.
                final String partnerParam =
                        !TextUtils.isEmpty(partner) ? partner : installationSource;
                UserUtils.getServerPreferences().edit().putString("app_installationSource",
                        partnerParam).apply();

                final String autoLoginCode = jsonObject.optString("autoLoginCode");
                final String username = jsonObject.optString("username");
                // Missing keys store empty strings here, while the branches below store null.
                UserUtils.setAutoLoginCode(autoLoginCode);
                UserUtils.setUsername(username);
            } else {
                UserUtils.setAutoLoginCode(null);
                UserUtils.setUsername(null);
            }
        } else {
            UserUtils.setAutoLoginCode(null);
            UserUtils.setUsername(null);
            Timber.d(error.getMessage());
        }
        // Every path that returns normally emits exactly one status.
        providedEmitter.onSuccess(status);
    }
}
