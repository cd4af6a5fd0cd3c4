/*
 * Reads Google Fit activity segments, aggregated into activity summaries in one-second time
 * buckets over a millisecond range, and maps the response with ActiveEventsMapper into the
 * active-name list and the matching FitEvents.
 */
package app.rx;

import android.content.Context;

import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.Single;

import java.util.concurrent.TimeUnit;

public final class FitnessEventComputation
        implements ActivityUtils.FitEventComputation {

    public static final FitnessEventComputation INSTANCE =
            new FitnessEventComputation();

    @Override
    public Single computeEvents(final Context context, final long startTimeMillis,
                          final long endTimeMillis) {
        final DataReadRequest.Builder builder = new DataReadRequest.Builder();
        builder.aggregate(DataType.TYPE_ACTIVITY_SEGMENT,
                DataType.AGGREGATE_ACTIVITY_SUMMARY);
        builder.bucketByTime(1, TimeUnit.SECONDS);
        builder.setTimeRange(startTimeMillis, endTimeMillis,
                TimeUnit.MILLISECONDS);

        // The read and its threading are left to ActivityUtils.readFitData; this method only
        // builds the request.
        return ActivityUtils.readFitData(builder.build(), context)
                .map(ActiveEventsMapper.INSTANCE);
    }
}
