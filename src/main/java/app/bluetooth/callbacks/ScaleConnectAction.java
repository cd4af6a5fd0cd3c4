/*
 * Syncs a scale: it ensures the connection, loads the events to sync, uploads them and hands the
 * response to DataSyncResponseConsumer; errors are logged.
 */
package app.bluetooth.callbacks;

import android.content.Context;

import com.fenmero.meadowlark2.controller.IHealthScaleController;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.functions.Action;

public final class ScaleConnectAction implements Action {
    public final IHealthScaleController scaleController;
    public final Context context;

    @Override
    public final void run() {
        scaleController.ensureConnected(context, false)
                .andThen(ActivityUtils.getEventsToSync(context))
                .flatMap(ScaleListUploadFunction.instance)
                .doFinally(() -> scaleController.cancelScan())
                .subscribe(new DataSyncResponseConsumer(context), ThrowableLogConsumer.instance);
    }

    public ScaleConnectAction(IHealthScaleController iHealthScaleController, Context context) {
        this.scaleController = iHealthScaleController;
        this.context = context;
    }
}
