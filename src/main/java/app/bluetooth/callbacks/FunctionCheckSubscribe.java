/*
 * Starts a measurement on an iHealth device as a Single. With no device control it fails with
 * cannotConnectDevice, and with no measure action it fails with unsupportedFunction. Otherwise it
 * registers a measurement callback and a stop callback, both bound to the emitter, and then
 * prepares the controller with the context.
 */
package app.bluetooth.callbacks;

import android.content.Context;

import com.fenmero.meadowlark2.controller.IHealthDeviceController;
import com.fenmero.meadowlark2.controller.MeasureCallback;
import com.fenmero.meadowlark2.controller.StopCallback;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.internal.operators.single.SingleCreate;

public final class FunctionCheckSubscribe implements SingleOnSubscribe {
    public final Context context;
    public final IHealthDeviceController controller;

    @Override
    public final void subscribe(SingleEmitter singleEmitter) {
        if (controller.getControl() != null) {
            // The measure action is checked before any callback is registered, so an unsupported
            // function leaves no callbacks behind.
            if (controller.getMeasureAction().isEmpty()) {
                singleEmitter.onError(new Error("status.bluetooth.unsupportedFunction"));
                return;
            }
            controller.registerCallback(new MeasureCallback(controller, singleEmitter), controller.callbackIds);
            controller.registerCallback(new StopCallback(controller, singleEmitter), controller.callbackIds);
            // prepare runs last, after both callbacks are in place to receive its results.
            controller.prepare(context);
        } else {
            singleEmitter.onError(new Error("status.bluetooth.transfer.failed.cannotConnectDevice"));
        }
    }

    public FunctionCheckSubscribe(IHealthDeviceController iHealthDeviceController, Context context) {
        this.controller = iHealthDeviceController;
        this.context = context;
    }
}
