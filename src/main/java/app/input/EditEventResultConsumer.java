/*
 * Turns the result of an edit-event screen into a Maybe value: code 101 emits the returned text,
 * and any other code completes empty.
 */
package app.input;

import android.content.Intent;

import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;

import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.maybe.MaybeCreate;

import java.util.Objects;

import rx_activity_result2.Result;

public final class EditEventResultConsumer implements Consumer {
    public final Input.EditEvent editEvent;
    public final MaybeEmitter emitter;

    public EditEventResultConsumer(Input.EditEvent editEvent, MaybeEmitter maybeEmitter) {
        this.editEvent = editEvent;
        this.emitter = maybeEmitter;
    }

    @Override
    public final void accept(Object obj) {
        Result result = (Result) obj;
        Objects.requireNonNull(editEvent);
        // Only code 101 emits; every other code takes the onComplete() path.
        if (result.resultCode() == 101) {
            // The flag starts true and the model's own text is used. It flips to false only when
            // an Intent came back carrying a non-null "result_text". For example, a 101 result
            // with no Intent emits the model's text with true.
            boolean usesDefaultText = true;
            String text = editEvent.getText();
            Intent intent = result.data();
            if (intent != null) {
                String stringExtra = intent.getStringExtra("result_text");
                if (stringExtra != null) {
                    usesDefaultText = false;
                    text = stringExtra;
                }
            }
            emitter.onSuccess(new InputResult(text, usesDefaultText));
        } else {
            emitter.onComplete();
        }
    }
}
