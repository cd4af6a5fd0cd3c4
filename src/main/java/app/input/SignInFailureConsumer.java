/*
 * Error callback for sign-in: the Throwable is logged at error level, and the sign-in input's text
 * is emitted with a null server value and false.
 */
package app.input;

import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;

import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.maybe.MaybeCreate;

import java.util.Objects;

import timber.log.Timber;

public final class SignInFailureConsumer implements Consumer {
    public final Input.SignIn signIn;
    public final MaybeEmitter emitter;

    public SignInFailureConsumer(Input.SignIn signIn, MaybeEmitter maybeEmitter) {
        this.signIn = signIn;
        this.emitter = maybeEmitter;
    }

    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        // A null model throws here, before the log line, so nothing is logged or emitted.
        Objects.requireNonNull(signIn);
        Timber.e(th, "Fail to acquire Auth token! ", new Object[0]);
        emitter.onSuccess(new InputResult(signIn.getText(), null, false));
    }
}
