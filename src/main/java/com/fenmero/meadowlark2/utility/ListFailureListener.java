/*
 * Ends a pending Single with the failure of a gms Task, so the Rx subscriber sees the same
 * exception the Task reported.
 */
package com.fenmero.meadowlark2.utility;

import com.google.android.gms.tasks.OnFailureListener;

import io.reactivex.SingleEmitter;

import timber.log.Timber;

/**
 * Logs the exception before handing it to the emitter.
 */
public final class ListFailureListener implements OnFailureListener {
    public final SingleEmitter emitter;

    public ListFailureListener(SingleEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onFailure(Exception e) {
        Timber.d(e);
        this.emitter.onError(e);
    }
}
