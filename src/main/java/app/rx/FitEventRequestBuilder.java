/*
 * One of the fitness computations. It builds a Google Fit read request for weight over the given
 * window. It adds blood glucose and blood pressure when the user's program has matching active
 * tabs, and parses the response with FitEventParser.
 */
package app.rx;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.HealthDataTypes;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.concurrent.TimeUnit;

public final class FitEventRequestBuilder implements ActivityUtils.FitEventComputation {

    public static final FitEventRequestBuilder INSTANCE = new FitEventRequestBuilder();

    @Override
    public Single computeEvents(@NonNull final Context context, long startTimeMillis, long nowMillis) {
        // Weight is always requested; both bounds of the time range are in milliseconds.
        DataReadRequest.Builder builder = new DataReadRequest.Builder()
                .read(DataType.TYPE_WEIGHT)
                .setTimeRange(startTimeMillis, nowMillis, TimeUnit.MILLISECONDS);

        // blockingFirst(null) yields null when no tab passes the filter, so a single matching tab
        // is enough to add the glucose type.
        boolean glucoseTabActive = Observable.fromIterable(UserUtils.findProgram().getTabs())
                .filter(ActiveBloodGlucoseTabFilter.INSTANCE)
                .blockingFirst(null) != null;

        if (glucoseTabActive) {
            builder.read(HealthDataTypes.TYPE_BLOOD_GLUCOSE);
        }
        // Same check for blood pressure, reading the program's tabs a second time.
        if (Observable.fromIterable(UserUtils.findProgram().getTabs())
                .filter(BloodPressureTabFilter.INSTANCE)
                .blockingFirst(null) != null) {
            builder.read(HealthDataTypes.TYPE_BLOOD_PRESSURE);
        }

        return ActivityUtils
                .readFitData(builder.build(), context)
                .map(FitEventParser.INSTANCE);
    }
}
