/*
 * Single source that starts Amplify's hosted social web sign-in for the given provider from the
 * given activity, once on every subscription. SignInResultHandler2 and
 * AmplifyMigrationErrorHandler both hold the emitter, so whichever Amplify callback fires decides
 * the Single's outcome.
 */
package app.rx;

import android.app.Activity;

import com.amplifyframework.auth.AuthProvider;
import com.amplifyframework.core.Amplify;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public final class AmplifyAuthSubscriber implements SingleOnSubscribe {
    public final AuthProvider provider;
    public final Activity activity;

    @Override // io.reactivex.SingleOnSubscribe
    public final void subscribe(SingleEmitter singleEmitter) {
        Amplify.Auth.signInWithSocialWebUI(provider, activity, new SignInResultHandler2(singleEmitter), new AmplifyMigrationErrorHandler(singleEmitter));
    }

    public AmplifyAuthSubscriber(AuthProvider authProvider, Activity activity) {
        this.provider = authProvider;
        this.activity = activity;
    }
}
