/*
 * Turns an auth token string into a sign-in result for a Maybe: a non-empty token is emitted as a
 * success, paired with the sign-in input's text.
 */
package app.input;

import android.text.TextUtils;

import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;

import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class AuthTokenResultConsumer implements Consumer<String> {
  public final Input.SignIn signIn;
  public final MaybeEmitter<InputResult> emitter;

  public AuthTokenResultConsumer(final Input.SignIn signIn,
      final MaybeEmitter<InputResult> emitter) {
    this.signIn = signIn;
    this.emitter = emitter;
  }

  @Override
  public final void accept(String token) {
    // TextUtils.isEmpty is true for null as well as for an empty string, and then nothing is
    // emitted, so the Maybe stays pending.
    if (!TextUtils.isEmpty(token)) {
      Timber.d("Got Auth token!");
      final InputResult result =
          new InputResult(signIn.getText(), token, false);
      emitter.onSuccess(result);
    }
  }
}
