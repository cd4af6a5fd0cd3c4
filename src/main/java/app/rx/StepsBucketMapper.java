package app.rx;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.ArrayUtils;

import timber.log.Timber;

/**
 * Turns the buckets of a steps read into "step" fit events, keeping only buckets whose source name
 * is an active event or "step".
 */
public final class StepsBucketMapper implements Function<DataReadResponse, Pair<String[], List<ActivityUtils.FitEvent>>> {

    public static final StepsBucketMapper INSTANCE = new StepsBucketMapper();

    @Override
    public Pair<String[], List<ActivityUtils.FitEvent>> apply(@NonNull final DataReadResponse response) {
        Timber.d.c("get steps success");
        List<ActivityUtils.FitEvent> events = new ArrayList<>();
        String[] activeEventsIncludingSteps = ArrayUtils.a(Event.ACTIVE_EVENTS, new String[]{"step"});
        for (Bucket bucket : response.a()) {
            // Buckets whose source name is not in the allowed list are dropped whole.
            if (ArrayUtils.b(activeEventsIncludingSteps, ActivityUtils.getSourceName(bucket.p()))) {
                // When the data set has points, the first one decides source. Otherwise the data
                // set's own value is used, so an empty set still yields a source.
                String source = (bucket.s(DataType.e).s().size() > 0) ? ((DataPoint) bucket.s(DataType.e).s().get(0)).p().p() : bucket
                        .s(DataType.e)
                        .b.p();
                // Each data point gives one event, and all events in a bucket share the same two
                // bucket times in seconds, cast to int. An empty set adds nothing.
                for (DataPoint dp : bucket.s(DataType.e).s()) {
                    events.add(
                            new ActivityUtils.FitEvent(
                                    "step",
                                    source,
                                    (int) bucket.I(TimeUnit.SECONDS),
                                    (int) bucket.A(TimeUnit.SECONDS),
                                    (double) dp.I(Field.g).s(),
                                    null
                            )
                    );
                }
            }
        }

        // The type array is always just "step", and events may be empty.
        return Pair.create(new String[]{"step"}, events);
    }
}
