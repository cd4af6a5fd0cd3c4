package app.input;

import android.content.Intent;

import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;

import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.maybe.MaybeCreate;

import java.util.Objects;

import rx_activity_result2.Result;

public final class EditEventsResultConsumer implements Consumer {
    public final Input.EditEvents editEvents;
    public final MaybeEmitter emitter;

    public EditEventsResultConsumer(Input.EditEvents editEvents, MaybeEmitter maybeEmitter) {
        this.editEvents = editEvents;
        this.emitter = maybeEmitter;
    }

    @Override
    public final void accept(Object obj) {
        Result result = (Result) obj;
        Objects.requireNonNull(editEvents);
        // Only result code 101 emits. It sends the "server_input" extra, which is null if absent,
        // or an empty string with no Intent. Other codes take the onComplete() path.
        if (result.resultCode() == 101) {
            Intent intent = result.data();
            emitter.onSuccess(new InputResult(editEvents.getText(), intent == null ? "" : intent.getStringExtra("server_input"), false));
            return;
        }
        emitter.onComplete();
    }
}
