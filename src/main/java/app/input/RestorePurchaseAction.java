/*
 * Completion callback for restoring purchases that emits the restore input's text with the
 * "status.iap.successful" status and true.
 */
package app.input;

import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;

import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Action;
import io.reactivex.internal.operators.maybe.MaybeCreate;

public final class RestorePurchaseAction implements Action {
    public final Input.RestorePurchase restorePurchase;
    public final MaybeEmitter emitter;

    public RestorePurchaseAction(Input.RestorePurchase restorePurchase, MaybeEmitter maybeEmitter) {
        this.restorePurchase = restorePurchase;
        this.emitter = maybeEmitter;
    }

    @Override
    public final void run() {
        // The action takes no value, so reaching run() at all is what marks success. A null model
        // throws when its text is read.
        Input.RestorePurchase restorePurchase = this.restorePurchase;
        MaybeEmitter maybeEmitter = this.emitter;
        ((MaybeEmitter) maybeEmitter).onSuccess(new InputResult(restorePurchase.getText(), "status.iap.successful", true));
    }
}
