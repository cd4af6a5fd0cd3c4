/*
 * Turns a Google Fit aggregate read into the events that count as active, paired with the list of
 * names used to pick them. Each bucket's activity name is normalized and kept only if it is in
 * Event.ACTIVE_EVENTS or is "sleep", and each kept bucket becomes a FitEvent with its source app
 * package and its start and end times.
 */
package app.rx;

import android.util.Pair;

import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.ArrayUtils;

import timber.log.Timber;

public final class ActiveEventsMapper implements Function<DataReadResponse, Pair<String[], List<ActivityUtils.FitEvent>>> {

    public static final ActiveEventsMapper INSTANCE = new ActiveEventsMapper();

    @Override
    @SuppressWarnings("Convert2MethodRef")
    public Pair<String[], List<ActivityUtils.FitEvent>> apply(final DataReadResponse dataReadResponse) {
        Timber.d("get active events success", new Object[0]);
        final List<ActivityUtils.FitEvent> events = new ArrayList<>();
        // The returned name list is this copy with "sleep" appended, so callers get the exact set
        // used for matching.
        final String[] activeEvents =
                ArrayUtils.addAll(Event.ACTIVE_EVENTS, new String[] { "sleep" });

        for (final Bucket bucket : dataReadResponse.getBuckets()){
            final String normalizedActivityName =
                    ActivityUtils.normalizeActivityName(bucket.getActivity());
            if (ArrayUtils.contains(activeEvents, normalizedActivityName)){
                // The source package comes from the original data source of the first summary data
                // point, or from the data set's own source when the set has no points.
                final String source = bucket.getDataSet(DataType.AGGREGATE_ACTIVITY_SUMMARY).getDataPoints().size() > 0 ?
                        ((DataPoint) bucket.getDataSet(DataType.AGGREGATE_ACTIVITY_SUMMARY).getDataPoints().get(0)).getOriginalDataSource().getAppPackageName() :
                        bucket.getDataSet(DataType.AGGREGATE_ACTIVITY_SUMMARY).getDataSource().getAppPackageName();
                // Times are whole seconds narrowed to int, and the last two fields are left null.
                events.add(new ActivityUtils.FitEvent(normalizedActivityName,
                        source, (int)bucket.getStartTime(TimeUnit.SECONDS),
                        (int)bucket.getEndTime(TimeUnit.SECONDS), null, null));
            }
        }
        return Pair.create(activeEvents, events);
    }
}
