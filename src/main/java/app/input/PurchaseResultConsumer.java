/*
 * Maps an integer purchase outcome code to the Maybe result of a purchase input, each code giving
 * one status or an empty completion. Every emitted result carries the purchase's own text and
 * true.
 */
package app.input;

import com.fenmero.meadowlark2.RxBus;
import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.maybe.MaybeCreate;

import java.util.Objects;

public final class PurchaseResultConsumer implements Consumer {
    public final Input.Purchase purchase;
    public final MaybeEmitter emitter;

    public PurchaseResultConsumer(Input.Purchase purchase, MaybeEmitter maybeEmitter) {
        this.purchase = purchase;
        this.emitter = maybeEmitter;
    }

    @Override
    public final void accept(Object obj) {
        Input.Purchase purchase = this.purchase;
        MaybeEmitter maybeEmitter = this.emitter;
        Integer num = (Integer) obj;
        // A null purchase throws before the code is read.
        Objects.requireNonNull(purchase);
        int intValue = num.intValue();
        if (intValue == 0) {
            // Code 0 first stores the "isIAPUser" flag in the function preferences and posts 1 on
            // RxBus, then emits the successful status. apply() writes asynchronously, so the flag
            // is visible in memory at once but may reach disk later.
            UserUtils.getFunctionPreferences().edit().putBoolean("isIAPUser", true).apply();
            RxBus.post(1);
            ((MaybeEmitter) maybeEmitter).onSuccess(new InputResult(purchase.getText(), "status.iap.successful", true));
        } else if (intValue == 1) {
            ((MaybeEmitter) maybeEmitter).onComplete();
        } else if (intValue == 2) {
            // A failed buy answers as PurchaseFailureConsumer does.
            ((MaybeEmitter) maybeEmitter).onSuccess(new InputResult(purchase.getText(), "status.iap.failed", true));
        } else if (intValue != 3) {
            // Any code other than 0 to 3 throws. Code 1 takes the onComplete() path, and code 3 emits
            // the "status.iap.noTransfer" status.
            throw new IllegalStateException();
        } else {
            ((MaybeEmitter) maybeEmitter).onSuccess(new InputResult(purchase.getText(), "status.iap.noTransfer", true));
        }
    }
}
