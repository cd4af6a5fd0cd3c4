/*
 * Error callback for restoring purchases: the Throwable is logged at debug level and turned into a
 * "status.iap.failed" result, so the Maybe ends with a value rather than an error.
 */
package app.input;

import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;

import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.maybe.MaybeCreate;

import java.util.Objects;

import timber.log.Timber;

public final class RestorePurchaseFailureConsumer implements Consumer {
    public final Input.RestorePurchase restorePurchase;
    public final MaybeEmitter emitter;

    public RestorePurchaseFailureConsumer(Input.RestorePurchase restorePurchase, MaybeEmitter maybeEmitter) {
        this.restorePurchase = restorePurchase;
        this.emitter = maybeEmitter;
    }

    @Override
    public final void accept(Object obj) {
        Input.RestorePurchase restorePurchase = this.restorePurchase;
        MaybeEmitter maybeEmitter = this.emitter;
        Throwable th = (Throwable) obj;
        // The null check runs before logging, so a null model throws and neither logs nor emits.
        Objects.requireNonNull(restorePurchase);
        Timber.d(th);
        ((MaybeEmitter) maybeEmitter).onSuccess(new InputResult(restorePurchase.getText(), "status.iap.failed", true));
    }
}
