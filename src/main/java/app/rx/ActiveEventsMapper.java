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
        Timber.d.c("get active events success", new Object[0]);
        final List<ActivityUtils.FitEvent> events = new ArrayList<>();
        final String[] activeEvents =
                ArrayUtils.a(Event.ACTIVE_EVENTS, new String[] { "sleep" });

        for (final Bucket bucket : dataReadResponse.a()){
            final String normalizedActivityName =
                    ActivityUtils.normalizeActivityName(bucket.p());
            if (ArrayUtils.b(activeEvents, normalizedActivityName)){
                final String source = bucket.s(DataType.M).s().size() > 0 ?
                        ((DataPoint) bucket.s(DataType.M).s().get(0)).p().p() :
                        bucket.s(DataType.M).b.p();
                events.add(new ActivityUtils.FitEvent(normalizedActivityName,
                        source, (int)bucket.I(TimeUnit.SECONDS),
                        (int)bucket.A(TimeUnit.SECONDS), null, null));
            }
        }
        return Pair.create(activeEvents, events);
    }
}
