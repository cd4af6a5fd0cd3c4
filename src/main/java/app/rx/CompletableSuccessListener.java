/*
 * Bridges a Play services task's success callback to Rx by completing the held CompletableEmitter;
 * the Void result carries nothing, and this listener relays only success.
 */
package app.rx;

import com.google.android.gms.tasks.OnSuccessListener;

import io.reactivex.CompletableEmitter;
import io.reactivex.internal.operators.completable.CompletableCreate;

public final class CompletableSuccessListener implements OnSuccessListener<Void> {

    public final CompletableEmitter emitter;

    public CompletableSuccessListener(CompletableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Void aVoid) {
        emitter.onComplete();
    }
}
