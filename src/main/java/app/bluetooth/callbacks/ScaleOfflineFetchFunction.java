/*
 * For each poll tick, loads events from the scale controller and passes them to
 * SaveSyncTimeFunction; the tick's Long value is ignored.
 */
package app.bluetooth.callbacks;

import android.content.Context;

import com.fenmero.meadowlark2.controller.IHealthScaleController;

import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

public final class ScaleOfflineFetchFunction implements Function<Long, SingleSource<?>> {

    public final IHealthScaleController controller;
    public final Context context;

    public ScaleOfflineFetchFunction(IHealthScaleController controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    @Override
    public SingleSource<?> apply(Long aLong) {
        // A fresh loadEvents() chain is built for each tick, so ticks never share one fetch.
        return controller
                .loadEvents()
                .flatMap(new SaveSyncTimeFunction(controller, context));
    }
}
