/*
 * Stateless mapper, shared through INSTANCE, that ignores the sign-in result and returns whatever
 * UserUtils.fetchDeviceToken produces. A successful sign-in therefore leads the chain on to the
 * device-token step.
 */
package app.callbacks;

import com.amplifyframework.auth.result.AuthSignInResult;
import com.fenmero.meadowlark2.activity.SignInActivity;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Function;

public final class SignInResultFunction implements Function {
   public static final SignInResultFunction INSTANCE = new SignInResultFunction();

   @Override
   public Object apply(Object object) {
      AuthSignInResult result = (AuthSignInResult)object;
      int attemptCount = SignInActivity.attemptCount;
      return UserUtils.fetchDeviceToken();
   }
}
