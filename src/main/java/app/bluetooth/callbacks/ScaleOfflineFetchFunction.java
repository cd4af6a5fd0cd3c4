package app.bluetooth.callbacks;

import android.content.Context;

import com.fenmero.meadowlark2.controller.IHealthScaleController;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Each tick starts a fresh loadEvents request; the tick value is ignored.
 */
public final class ScaleOfflineFetchFunction implements Function<Long, ObservableSource<?>> {

    public final IHealthScaleController controller;
    public final Context context;

    public ScaleOfflineFetchFunction(IHealthScaleController controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    @Override
    public ObservableSource<?> apply(Long aLong) {
        // SaveSyncTimeFunction is applied to the loaded events before they are passed downstream.
        return controller
                .loadEvents()
                .j(new SaveSyncTimeFunction(controller, context));
    }
}
