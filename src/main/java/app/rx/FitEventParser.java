/*
 * Turns a fitness data read response into app events. Weight, blood glucose and blood pressure
 * points each become an ActivityUtils.FitEvent tagged with the source app's package, using the
 * point's time in seconds as both start and end. Data sets of any other type are ignored. The
 * result pairs the fixed list of the three type names with the events, so all three names come
 * back even when no point of a type was read.
 */
package app.rx;

import android.util.Pair;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.HealthDataTypes;
import com.google.android.gms.fitness.data.HealthFields;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public final class FitEventParser implements Function<DataReadResponse, Pair<String[], List<ActivityUtils.FitEvent>>> {
    public static final FitEventParser INSTANCE = new FitEventParser();

    @Override public Pair<String[], List<ActivityUtils.FitEvent>> apply(DataReadResponse dataReadResponse) {
        String[] eventDataType = {
                "weight",
                "bloodGlucose",
                "bloodPressure"
        };
        Timber.d("get weight/glucose events success");
        List<ActivityUtils.FitEvent> events = new ArrayList<>();
        for (DataSet dataSet : dataReadResponse.getDataSets()) {
            if (DataType.TYPE_WEIGHT.equals(dataSet.getDataType())) {
                for (DataPoint dp : dataSet.getDataPoints()) {
                    // Timestamps are truncated to whole seconds and narrowed to int.
                    int timestamp = (int) dp.getTimestamp(TimeUnit.SECONDS);
                    String pkg = dp.getOriginalDataSource().getAppPackageName();
                    // kilograms to pounds
                    events.add(new ActivityUtils.FitEvent("weight",
                            pkg,
                            timestamp,
                            timestamp,
                            Double.valueOf(dp.getValue(Field.FIELD_WEIGHT).asFloat() * 2.20462),
                            null));
                }
            } else if (HealthDataTypes.TYPE_BLOOD_GLUCOSE.equals(dataSet.getDataType())) {
                for (DataPoint dp : dataSet.getDataPoints()) {
                    int timestamp = (int) dp.getTimestamp(TimeUnit.SECONDS);
                    String mealRelation = null;
                    // The meal relation stays null when the field is absent or prints as "unset".
                    // A set value of 4 maps to "afterMeal", and any other set value maps to
                    // "notAfterMeal".
                    if (dp.getValue(HealthFields.FIELD_TEMPORAL_RELATION_TO_MEAL) != null
                            && !dp.getValue(HealthFields.FIELD_TEMPORAL_RELATION_TO_MEAL).toString().equals("unset")) {
                        mealRelation = dp.getValue(HealthFields.FIELD_TEMPORAL_RELATION_TO_MEAL).asInt() == 4 ? "afterMeal" : "notAfterMeal";
                    }
                    String pkg = dp.getOriginalDataSource().getAppPackageName();
                    // mmol/L to mg/dL
                    events.add(new ActivityUtils.FitEvent("bloodGlucose",
                            pkg,
                            timestamp,
                            timestamp,
                            Double.valueOf(dp.getValue(HealthFields.FIELD_BLOOD_GLUCOSE_LEVEL).asFloat() * 18.0),
                            mealRelation));
                }
            } else if (HealthDataTypes.TYPE_BLOOD_PRESSURE.equals(dataSet.getDataType())) {
                for (DataPoint dp : dataSet.getDataPoints()) {
                    int timestamp = (int) dp.getTimestamp(TimeUnit.SECONDS);
                    String pkg = dp.getOriginalDataSource().getAppPackageName();
                    // Blood pressure uses the constructor taking two values, systolic then
                    // diastolic, both kept in their stored units, with no meal relation.
                    events.add(new ActivityUtils.FitEvent("bloodPressure",
                            pkg,
                            timestamp,
                            timestamp,
                            Double.valueOf(dp.getValue(HealthFields.FIELD_BLOOD_PRESSURE_SYSTOLIC).asFloat()),
                            Double.valueOf(dp.getValue(HealthFields.FIELD_BLOOD_PRESSURE_DIASTOLIC).asFloat()),
                            null));
                }
            }
        }
        return Pair.create(eventDataType, events);
    }
}
