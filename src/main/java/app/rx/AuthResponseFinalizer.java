/*
 * Final step run after an auth response is handled. It refreshes the analytics user and records a
 * registration event when a referrer is stored. It then re-identifies the feature-flag client,
 * resets Bluetooth and completes sign-in, in that order.
 */
package app.rx;

import android.content.Context;

import com.google.android.gms.common.internal.Preconditions;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.utility.BluetoothUtils;
import com.fenmero.meadowlark2.utility.UserUtils;
import com.launchdarkly.android.LDClient;
import com.launchdarkly.android.LaunchDarklyException;

import io.reactivex.functions.Action;

import timber.log.Timber;

public final class AuthResponseFinalizer implements Action {

    public final Context context;

    public AuthResponseFinalizer(Context context) {
        this.context = context;
    }

    @Override
    public void run()
            throws Exception {

        Timber.d("handleAuthResponse doFinally block");

        com.fenmero.meadowlark2.utility.ActivityUtils.updateAnalyticsUser();

        // A missing referrer id reads as -1, so the event is tracked only when a non-negative id
        // was saved in the server preferences.
        int referrerId = UserUtils.getServerPreferences()
                .getInt("referral_referrerId", -1);
        if (referrerId >= 0) {
            com.fenmero.meadowlark2.utility.ActivityUtils.trackEvent("Registered Account", com.fenmero.meadowlark2.utility.ActivityUtils.eventProperties(true));
        }

        // A failure to identify the LaunchDarkly user is only logged, so the Bluetooth reset and
        // finishSignIn still run.
        try {
            LDClient.get().identify(UserUtils.getLaunchDarklyUser());
        } catch (LaunchDarklyException e) {
            Timber.d(e);
        }

        BluetoothUtils.resetBluetooth(context);

        LarkApplication.finishSignIn();
    }
}
