/*
 * Forwards any error to the Single emitter as its failure, then logs that the subject it was
 * listening to has ended, since an error ends that subscription.
 */
package app.bluetooth.callbacks;

import io.reactivex.SingleEmitter;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class EmitterErrorConsumer implements Consumer {
    public final SingleEmitter emitter;

    public EmitterErrorConsumer(SingleEmitter emitter) {
        this.emitter = emitter;
    }

    @Override public final void accept(Object o) {
        emitter.onError((Throwable) o);
        Timber.d("connectonSubject received an error and will stop listening for new events. "
                + "This should never be called");
    }
}
