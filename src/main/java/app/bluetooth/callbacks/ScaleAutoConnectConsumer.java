/*
 * Polls the weight scale for offline records a few times after being given a context, then syncs
 * any new records found.
 */
package app.bluetooth.callbacks;

import android.content.Context;

import com.fenmero.meadowlark2.controller.IHealthScaleController;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableDoFinally;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public final class ScaleAutoConnectConsumer implements Consumer<Context> {

    public final IHealthScaleController controller;

    public ScaleAutoConnectConsumer(IHealthScaleController controller) {
        this.controller = controller;
    }

    @Override
    public void accept(Context context) {
        Timber.d("Weight Scale - autoConnection", new Object[0]);

        // poll the scale every 5 seconds on the main thread
        Observable obs = Observable
                .interval(5L, 5L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .take(3L)
                .flatMapSingle(new ScaleOfflineFetchFunction(controller, context), false);

        // obs ticks only at 5, 10 and 15 seconds because of take(3), and each tick starts one
        // fetch; with delayErrors false, the first failing fetch ends the whole chain.
        // ScaleConnectDisposableConsumer runs when the chain is subscribed.
        Observable fetchObs = obs.doOnLifecycle(new ScaleConnectDisposableConsumer(controller, context), Functions.EMPTY_ACTION);

        // ScaleConnectAction runs once the chain completes, errors or is disposed; each fetch
        // result goes to OfflineCountConsumer, and errors are only logged.
        new ObservableDoFinally<>(fetchObs, new ScaleConnectAction(controller, context))
                .subscribe(new OfflineCountConsumer(context), ThrowableLogConsumer.instance, Functions.EMPTY_ACTION, Functions.emptyConsumer());
    }
}
