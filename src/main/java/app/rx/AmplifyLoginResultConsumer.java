/*
 * Handles the result of an Amplify sign-in. When sign-in is complete, it fetches the device token
 * and passes it to SignInResultHandler. Otherwise it calls Amplify confirmSignIn, whose success
 * handler takes the same token path.
 */
package app.rx;

import android.app.Activity;

import app.util.StringHelpers;

import com.amplifyframework.auth.result.AuthSignInResult;
import com.amplifyframework.core.Amplify;
import com.amplifyframework.core.Consumer;
import com.fenmero.meadowlark2.utility.UserUtils;

import timber.log.Timber;

public final class AmplifyLoginResultConsumer implements Consumer {
    public final String $username;
    public final Activity $activity;

    @Override // com.amplifyframework.core.Consumer
    public final void accept(Object obj) {
        String str;
        AuthSignInResult authSignInResult = (AuthSignInResult) obj;
        if (authSignInResult.isSignInComplete()) {
            str = "Amplify Login succeeded";
        } else {
            str = StringHelpers.newBuilderWith("Amplify Login not complete : ").append(authSignInResult.getNextStep()).toString();
        }
        Timber.d(str, new Object[0]);
        // For an incomplete sign-in, the stored username is sent as confirmSignIn's challenge
        // response. The return keeps the token fetch below from also running.
        if (!authSignInResult.isSignInComplete()) {
            Amplify.Auth.confirmSignIn($username, new SignInConfirmConsumer($activity), new SignInErrorConsumer($activity));
            return;
        }
        Timber.d("Amplify Login Confirm sign in not needed", new Object[0]);
        // Token errors go to ErrorLogger. SignInResultHandler treats the string "null" as no
        // token.
        UserUtils.fetchDeviceToken().subscribe(new SignInResultHandler($activity), ErrorLogger.INSTANCE);
    }

    public AmplifyLoginResultConsumer(String str, Activity activity) {
        this.$username = str;
        this.$activity = activity;
    }
}
