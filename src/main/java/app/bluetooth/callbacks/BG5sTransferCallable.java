/*
 * Builds a Single for a BG5s data transfer each time it is called. If the controller has a device
 * control object, the Single runs IHealthBG5SConnectSubscriber with the stored retry flag and
 * context; otherwise it is a Single that fails at once with the cannotConnectDevice error key.
 */
package app.bluetooth.callbacks;

import android.content.Context;

import com.fenmero.meadowlark2.controller.IHealthBG5SController;

import io.reactivex.Single;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.single.SingleCreate;
import io.reactivex.internal.operators.single.SingleError;

import java.util.concurrent.Callable;

public final class BG5sTransferCallable implements Callable {
    public final IHealthBG5SController controller;
    public final Context context;
    public final boolean retry;

    @Override
    public final Object call() {
        Single single;
        // The control is checked when call runs, not at construction, so a Callable created before
        // the device connected still sees the current control.
        if (controller.getControl() != null) {
            single = new SingleCreate(new IHealthBG5SConnectSubscriber(controller, retry, context));
        } else {
            Error error = new Error("status.bluetooth.transfer.failed.cannotConnectDevice");
            // justCallable hands the same Error instance to every subscriber.
            single = new SingleError(Functions.justCallable(error));
        }
        return single;
    }

    public BG5sTransferCallable(IHealthBG5SController iHealthBG5SController, Context context, boolean retry) {
        this.controller = iHealthBG5SController;
        this.context = context;
        this.retry = retry;
    }
}
