/*
 * Decides, when called, whether a transfer can start. It returns a Single built around
 * BG5ConnectSubscriber if the controller has a control, and otherwise a Single that fails with the
 * cannot-connect status key.
 */
package app.bluetooth.callbacks;

import android.content.Context;

import com.fenmero.meadowlark2.controller.IHealthBG5Controller;

import io.reactivex.Single;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.single.SingleCreate;
import io.reactivex.internal.operators.single.SingleError;

import java.util.concurrent.Callable;

public final class BG5TransferCallable implements Callable {

    public final IHealthBG5Controller controller;
    public final Context context;
    public final boolean includeOffline;

    public BG5TransferCallable(IHealthBG5Controller controller, Context context, boolean includeOffline) {
        this.controller = controller;
        this.context = context;
        this.includeOffline = includeOffline;
    }

    @Override
    public Single<?> call() {
        // The check runs on each call, not in the constructor, so one instance can yield either
        // Single as the controller's state changes.
        if (controller.getControl() != null) {
            return new SingleCreate<>(new BG5ConnectSubscriber(controller, includeOffline, context));
        } else {
            // justCallable hands every subscriber this same Error instance.
            return new SingleError<>(Functions.justCallable(new Error("status.bluetooth.transfer.failed.cannotConnectDevice")));
        }
    }
}
