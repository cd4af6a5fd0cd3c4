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

        Timber.d.c("handleAuthResponse doFinally block");

        Preconditions.t();

        // -1 means no referrer is stored. Any id of 0 or more counts as a registration to track.
        int referrerId = UserUtils.getServerPreferences()
                .getInt("referral_referrerId", -1);
        if (referrerId >= 0) {
            Preconditions.E("Registered Account", Preconditions.a(true));
        }

        // A LaunchDarkly failure is only logged, so the Bluetooth reset and finishSignIn still
        // run.
        try {
            LDClient.get().identify(Preconditions.b());
        } catch (LaunchDarklyException e) {
            Timber.d.d(e);
        }

        BluetoothUtils.resetBluetooth(context);

        LarkApplication.finishSignIn();
    }
}
