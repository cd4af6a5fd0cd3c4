/*
 * Amplify auth error callback that shows the sign-in screen's "something went wrong" dialog on the
 * given activity, using the exception's message. The cast accepts only an AuthException; any other
 * type throws ClassCastException.
 */
package app.callbacks;

import android.app.Activity;

import com.amplifyframework.auth.AuthException;
import com.amplifyframework.core.Consumer;
import com.fenmero.meadowlark2.activity.SignInActivity;

public final class SignInErrorConsumer implements Consumer {
   public final Activity activity;

   public SignInErrorConsumer(Activity activity) {
      this.activity = activity;
   }

   @Override
   public void accept(Object object) {
      Exception error = (AuthException)object;
      int attemptCount = SignInActivity.attemptCount;
      SignInActivity.showSomethingWentWrongDialog(activity, error.getMessage());
   }
}
