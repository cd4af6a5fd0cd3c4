/*
 * Completes a Single with the first offline list it receives; the disposed check skips lists that
 * arrive after the Single has ended or been cancelled.
 */
package app.bluetooth.callbacks;

import io.reactivex.SingleEmitter;
import io.reactivex.functions.Consumer;

import java.util.List;

public final class OfflineListConsumer implements Consumer<List> {

    public final SingleEmitter emitter;

    public OfflineListConsumer(SingleEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void accept(List offlineData) {
        if (!emitter.isDisposed()) {
            emitter.onSuccess(offlineData);
        }
    }
}
