/*
 * Given a context, reads fitness events for a recent window from three computations at once and
 * resolves to true once they are processed. Each computation runs on the computation scheduler
 * through FitEventRunner over the window ending now. Each result is handed to FitEventSyncer, and
 * the rails are then joined and collected into a list. ActivityUtils.mergeResults runs when that
 * list finishes or fails.
 */
package app.rx;

import android.content.Context;

import androidx.annotation.NonNull;

import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.flowable.FlowableFromArray;
import io.reactivex.internal.operators.flowable.FlowableToListSingle;
import io.reactivex.internal.operators.parallel.ParallelDoOnNextTry;
import io.reactivex.internal.operators.parallel.ParallelJoin;
import io.reactivex.internal.operators.parallel.ParallelMapTry;
import io.reactivex.internal.operators.parallel.ParallelRunOn;
import io.reactivex.parallel.ParallelFailureHandling;
import io.reactivex.parallel.ParallelFlowable;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

public final class ContextToEventsPipeline implements Function<Context, SingleSource<Boolean>> {

    public static final ContextToEventsPipeline INSTANCE = new ContextToEventsPipeline();

    @Override
    public SingleSource<Boolean> apply(@NonNull final Context context)
            throws Exception {
        // The window starts at midnight six days ago in the default time zone, so today and six
        // prior days are covered; at noon on a Friday it starts at midnight the previous Saturday.
        long startTimeMillis = new DateTime().minusDays(6).millisOfDay().withMinimumValue().getMillis();
        // The same instant in seconds is what FitEventSyncer receives as its last-success time.
        long lastTimeSuccess = TimeUnit.MILLISECONDS.toSeconds(startTimeMillis);
        long now = System.currentTimeMillis();

        // Runs the three computations in parallel, skipping the ones that fail.
        Object[] computations = {FitnessEventComputation.INSTANCE, FitDataReader.INSTANCE, FitEventRequestBuilder.INSTANCE};
        ParallelFlowable parallelFlowable = new FlowableFromArray<>(computations).parallel();
        Scheduler scheduler = Schedulers.computation();
        int prefetch = Flowable.bufferSize();
        Objects.requireNonNull(scheduler, "scheduler");
        ObjectHelper.verifyPositive(prefetch, "prefetch");
        ParallelRunOn runOn = new ParallelRunOn<>(parallelFlowable, scheduler, prefetch);
        FitEventRunner runner = new FitEventRunner(context, startTimeMillis, now);
        ParallelFailureHandling errorHandler = ParallelFailureHandling.SKIP;
        Objects.requireNonNull(errorHandler, "errorHandler is null");
        ParallelMapTry mapTry = new ParallelMapTry<>(runOn, runner, errorHandler);
        FitEventSyncer syncer = new FitEventSyncer(lastTimeSuccess);
        ParallelDoOnNextTry doOnNextTry = new ParallelDoOnNextTry<>(mapTry, syncer, errorHandler);
        ObjectHelper.verifyPositive(prefetch, "prefetch");
        // With delayErrors false, an error that SKIP handling does not absorb ends the join at
        // once instead of waiting for the other rails.
        ParallelJoin join = new ParallelJoin<>(doOnNextTry, prefetch, false);

        // The list contents are discarded: ReturnTrueFunction maps any successful list to true.
        return new FlowableToListSingle(join)
                .doFinally(ActivityUtils::mergeResults)
                .map(ReturnTrueFunction.INSTANCE);
    }
}
