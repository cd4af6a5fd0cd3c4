package app.input;

import android.content.Intent;

import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;

import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.maybe.MaybeCreate;

import java.util.Objects;

import rx_activity_result2.Result;

public final class DeleteEventsResultConsumer implements Consumer {
    public final Input.DeleteEvents deleteEvents;
    public final MaybeEmitter emitter;

    public DeleteEventsResultConsumer(Input.DeleteEvents deleteEvents, MaybeEmitter maybeEmitter) {
        this.deleteEvents = deleteEvents;
        this.emitter = maybeEmitter;
    }

    @Override
    public final void accept(Object obj) {
        Result result = (Result) obj;
        Objects.requireNonNull(deleteEvents);
        // Only result code 101 emits. It sends the "server_input" extra, which is null if the
        // extra is absent, or an empty string when no Intent came back. Every other code takes the
        // onComplete() path.
        if (result.resultCode() == 101) {
            Intent intent = result.data();
            emitter.onSuccess(new InputResult(deleteEvents.getText(), intent == null ? "" : intent.getStringExtra("server_input"), false));
            return;
        }
        emitter.onComplete();
    }
}
