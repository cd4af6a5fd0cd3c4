/*
 * Amplify sign-up success callback for a migrated account. It logs the sign-up result at info
 * level, then posts a runnable carrying the same email and password through runOnUiThread. That
 * call runs the runnable immediately when already on the main thread and queues it there
 * otherwise.
 */
package app.callbacks;

import com.amplifyframework.auth.result.AuthSignUpResult;
import com.amplifyframework.core.Consumer;
import com.fenmero.meadowlark2.activity.SignInActivity;

import java.util.Objects;

import timber.log.Timber;

public final class SignUpMigrationConsumer implements Consumer {
   public final SignInActivity activity;

   public final String email;

   public final String password;

   public SignUpMigrationConsumer(SignInActivity activity, String email, String password) {
      this.activity = activity;
      this.email = email;
      this.password = password;
   }

   @Override
   public void accept(Object object) {
      AuthSignUpResult result = (AuthSignUpResult)object;
      Objects.requireNonNull(activity);
      Object[] args = new Object[]{result.toString()};
      Timber.i("Amplify Migration Successful, Showing email confirmation: %1s", args);
      activity.runOnUiThread(new SignInRunnable(activity, email, password));
   }
}
