/*
 * Turns the result of a form screen into a Maybe value built from the extras of its returned
 * Intent.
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

public final class FormResultConsumer implements Consumer {
    public final Input.Form form;
    public final MaybeEmitter emitter;

    public FormResultConsumer(Input.Form form, MaybeEmitter maybeEmitter) {
        this.form = form;
        this.emitter = maybeEmitter;
    }

    @Override
    public final void accept(Object obj) {
        Result result = (Result) obj;
        Objects.requireNonNull(form);
        // The result code is ignored: only a present "server_input" extra emits a value, otherwise
        // onComplete() is called.
        Intent data = result.data();
        String stringExtra = data == null ? null : data.getStringExtra("server_input");
        Intent intent = result.data();
        String stringExtra2 = intent == null ? null : intent.getStringExtra("result_text");
        // When "server_input" is present, the emitted text is "result_text" if that came back,
        // else the form's own text, and the flag is true. Example: only "server_input" = "abc"
        // returned gives the form text, "abc" and true; no Intent at all completes empty.
        if (stringExtra != null) {
            emitter.onSuccess(new InputResult(stringExtra2 == null ? form.getText() : stringExtra2, stringExtra, true));
            return;
        }
        emitter.onComplete();
    }
}
