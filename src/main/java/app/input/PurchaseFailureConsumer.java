/*
 * Handles an error from a purchase flow by logging it and emitting the "status.iap.failed" result,
 * so the Maybe ends with a value instead of an error.
 */
package app.input;

import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;

import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.maybe.MaybeCreate;

import java.util.Objects;

import timber.log.Timber;

public final class PurchaseFailureConsumer implements Consumer {
    public final Input.Purchase purchase;
    public final MaybeEmitter emitter;

    public PurchaseFailureConsumer(Input.Purchase purchase, MaybeEmitter maybeEmitter) {
        this.purchase = purchase;
        this.emitter = maybeEmitter;
    }

    @Override
    public final void accept(Object obj) {
        Input.Purchase purchase = this.purchase;
        MaybeEmitter maybeEmitter = this.emitter;
        Throwable th = (Throwable) obj;
        // A null purchase throws here, before logging, so no result is emitted.
        Objects.requireNonNull(purchase);
        Timber.d(th);
        ((MaybeEmitter) maybeEmitter).onSuccess(new InputResult(purchase.getText(), "status.iap.failed", true));
    }
}
