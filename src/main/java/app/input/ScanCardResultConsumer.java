/*
 * Turns the result of a card scan screen into a Maybe value holding the scan input's own text.
 * Only the result code decides between a value and an empty completion.
 */
package app.input;

import android.app.Activity;

import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;

import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.maybe.MaybeCreate;

import java.util.Objects;

import rx_activity_result2.Result;

public final class ScanCardResultConsumer implements Consumer {
    public final Input.ScanCard scanCard;
    public final Input.InputPresenter presenter;
    public final MaybeEmitter emitter;

    public ScanCardResultConsumer(Input.ScanCard scanCard, Input.InputPresenter inputPresenter, MaybeEmitter maybeEmitter) {
        this.scanCard = scanCard;
        this.presenter = inputPresenter;
        this.emitter = maybeEmitter;
    }

    @Override
    public final void accept(Object obj) {
        Result result = (Result) obj;
        // A null model throws before the result code is read, so nothing is emitted in that case.
        Objects.requireNonNull(scanCard);
        int i = result.resultCode();
        presenter.getActivity();
        // Only RESULT_OK emits the card's own text; cancel or any other code takes the onComplete()
        // path. The returned Intent is not read.
        if (i == Activity.RESULT_OK) {
            emitter.onSuccess(new InputResult(scanCard.getText(), false));
        } else {
            emitter.onComplete();
        }
    }
}
