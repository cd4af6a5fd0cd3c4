/*
 * Ignores the value it receives and asks the scale controller to connect if a device is available,
 * using the context given at construction. Only the arrival of an item matters.
 */
package app.bluetooth.callbacks;

import android.content.Context;

import com.fenmero.meadowlark2.controller.IHealthScaleController;

import io.reactivex.functions.Consumer;

public final class ScaleConnectDisposableConsumer implements Consumer {
    public final IHealthScaleController controller;
    public final Context context;

    public ScaleConnectDisposableConsumer(IHealthScaleController controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    @Override public final void accept(Object o) {
        controller.connectIfAvailable(context);
    }
}
