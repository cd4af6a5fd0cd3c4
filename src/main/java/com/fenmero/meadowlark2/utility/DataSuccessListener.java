package com.fenmero.meadowlark2.utility;

import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.OnSuccessListener;

import io.reactivex.SingleEmitter;

/**
 * Passes the result on as a DataReadResponse; any other result type makes the cast
 * throw.
 */
public final class DataSuccessListener implements OnSuccessListener {
    public final SingleEmitter emitter;

    public DataSuccessListener(SingleEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Object result) {
        this.emitter.onSuccess((DataReadResponse)result);
    }
}
