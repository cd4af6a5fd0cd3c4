/*
 * Completes a Single when the in-app billing service binds. It emits a Pair of the service's
 * interface and this connection, so the subscriber holds the connection needed to unbind later.
 */
package com.fenmero.meadowlark2.utility;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Pair;

import com.android.vending.billing.IInAppBillingService;

import io.reactivex.SingleEmitter;

public final class BillingServiceConnection implements ServiceConnection {
    public final SingleEmitter emitter;

    public BillingServiceConnection(SingleEmitter emitter) {
        this.emitter = emitter;
    }

    /**
     * Disconnects are ignored, and the emitter gets no signal.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        emitter.onSuccess(new Pair(IInAppBillingService.Stub.asInterface(service), this));
    }
}
