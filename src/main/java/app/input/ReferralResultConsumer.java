/*
 * Ends a referral screen with the referral input's text as the Maybe value.
 */
package app.input;

import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;

import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.maybe.MaybeCreate;

import rx_activity_result2.Result;

public final class ReferralResultConsumer implements Consumer {
    public final Input.ShowReferral showReferral;
    public final MaybeEmitter emitter;

    public ReferralResultConsumer(Input.ShowReferral showReferral, MaybeEmitter maybeEmitter) {
        this.showReferral = showReferral;
        this.emitter = maybeEmitter;
    }

    @Override
    public final void accept(Object obj) {
        // The activity result is cast but not read, so every result code, cancel included, emits
        // the same value with true. A null model throws on getText().
        Result result = (Result) obj;
        emitter.onSuccess(new InputResult(showReferral.getText(), true));
    }
}
