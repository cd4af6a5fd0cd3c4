package com.fenmero.meadowlark2.utility;

import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.OnSuccessListener;

import io.reactivex.SingleEmitter;
import io.reactivex.internal.operators.single.SingleCreate;

/**
 * Passes the result on as a DataReadResponse; any other result type or emitter class makes a cast
 * throw.
 */
public final class DataSuccessListener implements OnSuccessListener {
    public final SingleEmitter emitter;

    public DataSuccessListener(SingleEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Object result) {
        ((SingleCreate.Emitter) this.emitter).b((DataReadResponse)result);
    }
}
