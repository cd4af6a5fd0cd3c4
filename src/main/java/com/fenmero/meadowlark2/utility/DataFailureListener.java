package com.fenmero.meadowlark2.utility;

import com.google.android.gms.tasks.OnFailureListener;

import io.reactivex.SingleEmitter;
import io.reactivex.internal.operators.single.SingleCreate;

import timber.log.Timber;

/**
 * Logs the failure, then passes the exception on; the emitter must be a SingleCreate.Emitter.
 */
public final class DataFailureListener implements OnFailureListener {
    public final SingleEmitter emitter;

    public DataFailureListener(SingleEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onFailure(Exception e) {
        Timber.d(e);
        ((SingleCreate.Emitter) this.emitter).a(e);
    }
}
