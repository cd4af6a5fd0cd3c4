/*
 * Bridges a Google Play services Task failure into RxJava: the exception is logged at debug level
 * and then passed to the emitter as the Completable's error.
 */
package app.rx;

import com.google.android.gms.tasks.OnFailureListener;

import io.reactivex.CompletableEmitter;
import io.reactivex.internal.operators.completable.CompletableCreate;

import timber.log.Timber;

public final class FailureEmitter implements OnFailureListener {
    public final CompletableEmitter emitter;

    public FailureEmitter(CompletableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override public void onFailure(Exception e) {
        Timber.d(e);
        emitter.onError(e);
    }
}
