/*
 * Reads step counts between the two given millisecond times from the fitness history as aggregated
 * step deltas, and maps the response through StepsBucketMapper.INSTANCE.
 */
package app.rx;

import android.content.Context;

import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.Single;

import java.util.concurrent.TimeUnit;

public final class FitDataReader implements ActivityUtils.FitEventComputation {
    public static final FitDataReader INSTANCE = new FitDataReader();

    @Override public Single computeEvents(Context context, long hr12amLocal, long hr12amLocalPlus1Day) {
        DataReadRequest.Builder builder = new DataReadRequest.Builder();
        builder.aggregate(DataType.TYPE_STEP_COUNT_DELTA, DataType.AGGREGATE_STEP_COUNT_DELTA);
        // One-second buckets split the range into small aggregates; a 24-hour range spans 86,400
        // such buckets.
        builder.bucketByTime(1, TimeUnit.SECONDS);
        builder.setTimeRange(hr12amLocal, hr12amLocalPlus1Day, TimeUnit.MILLISECONDS);
        return ActivityUtils.readFitData(builder.build(), context).map(StepsBucketMapper.INSTANCE);
    }
}
