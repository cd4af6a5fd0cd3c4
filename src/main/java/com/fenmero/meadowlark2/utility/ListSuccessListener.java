/*
 * Passes a gms Task result to a Single as its value, cast to a raw List; a result of any other
 * type makes the cast throw.
 */
package com.fenmero.meadowlark2.utility;

import com.google.android.gms.tasks.OnSuccessListener;

import io.reactivex.SingleEmitter;

import java.util.List;

public final class ListSuccessListener implements OnSuccessListener {
    public final SingleEmitter emitter;

    public ListSuccessListener(SingleEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Object result) {
        this.emitter.onSuccess((List)result);
    } 
}
