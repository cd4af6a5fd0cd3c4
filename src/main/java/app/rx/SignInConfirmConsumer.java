/*
 * Success callback for Amplify confirmSignIn. It logs the confirmation and ignores the result's
 * contents. It then takes the same path as a complete sign-in: it fetches the device token for
 * SignInResultHandler and sends errors to ErrorLogger.
 */
package app.rx;

import android.app.Activity;

import com.amplifyframework.auth.result.AuthSignInResult;
import com.amplifyframework.core.Consumer;
import com.fenmero.meadowlark2.utility.UserUtils;

import timber.log.Timber;

public final class SignInConfirmConsumer implements Consumer {
    public final Activity activity;

    @Override // com.amplifyframework.core.Consumer
    public final void accept(Object obj) {
        AuthSignInResult authSignInResult = (AuthSignInResult) obj;
        Timber.d("Amplify confirmSignIn successful", new Object[0]);
        UserUtils.fetchDeviceToken().subscribe(new SignInResultHandler(activity), ErrorLogger.INSTANCE);
    }

    public SignInConfirmConsumer(Activity activity) {
        this.activity = activity;
    }
}
