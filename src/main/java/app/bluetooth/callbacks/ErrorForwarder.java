/*
 * Fails a Single from another stream's error callback by casting each received value to Throwable
 * and passing it to the stored emitter.
 */
package app.bluetooth.callbacks;

import io.reactivex.SingleEmitter;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.single.SingleCreate;

public final class ErrorForwarder implements Consumer {
    public final SingleEmitter emitter;

    public ErrorForwarder(SingleEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void accept(Object object) {
        // Once the Single has terminated, later errors are not delivered to it, and RxJava sends
        // them to RxJavaPlugins instead.
        emitter.onError((Throwable) object);
    }
}
