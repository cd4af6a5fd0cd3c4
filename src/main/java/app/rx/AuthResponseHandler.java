/*
 * Success step for a login response. It marks onboarding as done, may reset a terms-acceptance
 * preference, then stores the token, uploads the FCM token and clears dirty preferences, in that
 * order.
 */
package app.rx;

import com.fenmero.meadowlark2.model.AccessResponse;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class AuthResponseHandler implements Consumer {
    public final boolean $rememberMe;

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        AccessResponse accessResponse = (AccessResponse) obj;
        Timber.d("handleAuthResponse doOnSuccess block", new Object[0]);
        UserUtils.getPersistentPreferences().edit().putBoolean("has_onboarded", true).apply();
        // Both tests must hold: the partner shows terms on signup by default, and its terms URL
        // equals the built-in default. With no partner the first test is false and short-circuits,
        // so the preference is left alone.
        if ((UserUtils.getPartner() != null ? UserUtils.getPartner().getShowTermsOnSignupByDefault() : false) && (UserUtils.getPartner() != null ? UserUtils.getPartner().getTermsUrl() : "http://partner-terms.example/terms-of-use").equals("http://partner-terms.example/terms-of-use")) {
            UserUtils.getServerPreferences().edit().putBoolean("soleraDPPSurvey_userDidNotAcceptTandC", false).apply();
            UserUtils.markPreferenceDirty("soleraDPPSurvey_userDidNotAcceptTandC");
        }
        UserUtils.setIsFirstLaunch(true);
        // The token is stored before uploadFcmToken and clearDirtyPreferences run, and $rememberMe
        // is passed through unchanged.
        UserUtils.setLarkToken(accessResponse.getToken(), $rememberMe);
        UserUtils.uploadFcmToken();
        UserUtils.clearDirtyPreferences(null);
    }

    public AuthResponseHandler(boolean rememberMe) {
        this.$rememberMe = rememberMe;
    }
}
