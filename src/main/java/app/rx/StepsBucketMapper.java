/*
 * Turns a Google Fit read response bucketed by activity into step events. For each bucket whose
 * normalized activity name is an active event or "step", every step-count data point becomes a
 * FitEvent spanning the whole bucket. Each event is labelled with the app package that recorded
 * it, and the list is returned paired with the single type "step".
 */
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

public final class StepsBucketMapper implements Function<DataReadResponse, Pair<String[], List<ActivityUtils.FitEvent>>> {

    public static final StepsBucketMapper INSTANCE = new StepsBucketMapper();

    @Override
    public Pair<String[], List<ActivityUtils.FitEvent>> apply(@NonNull final DataReadResponse response) {
        Timber.d("get steps success");
        List<ActivityUtils.FitEvent> events = new ArrayList<>();
        // The allowed names are Event.ACTIVE_EVENTS plus "step", rebuilt on every call.
        String[] activeEventsIncludingSteps = ArrayUtils.addAll(Event.ACTIVE_EVENTS, new String[]{"step"});
        for (Bucket bucket : response.getBuckets()) {
            if (ArrayUtils.contains(activeEventsIncludingSteps, ActivityUtils.normalizeActivityName(bucket.getActivity()))) {
                // The source is the original app package of the first data point; an empty data
                // set falls back to the data set's own source, though the loop below then adds no
                // events.
                String source = (bucket.getDataSet(DataType.TYPE_STEP_COUNT_DELTA).getDataPoints().size() > 0) ? ((DataPoint) bucket.getDataSet(DataType.TYPE_STEP_COUNT_DELTA).getDataPoints().get(0)).getOriginalDataSource().getAppPackageName() : bucket
                        .getDataSet(DataType.TYPE_STEP_COUNT_DELTA)
                        .getDataSource().getAppPackageName();
                for (DataPoint dp : bucket.getDataSet(DataType.TYPE_STEP_COUNT_DELTA).getDataPoints()) {
                    events.add(
                            new ActivityUtils.FitEvent(
                                    "step",
                                    source,
                                    (int) bucket.getStartTime(TimeUnit.SECONDS),
                                    (int) bucket.getEndTime(TimeUnit.SECONDS),
                                    (double) dp.getValue(Field.FIELD_STEPS).asInt(),
                                    null
                            )
                    );
                }
            }
        }

        return Pair.create(new String[]{"step"}, events);
    }
}
