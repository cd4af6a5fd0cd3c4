package app.rx;

import android.util.Pair;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.HealthDataTypes;
import com.google.android.gms.fitness.data.HealthFields;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.fitness.result.DataReadResult;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public final class FitEventParser implements Function<DataReadResponse, Pair<String[], List<ActivityUtils.FitEvent>>> {
    public static final FitEventParser INSTANCE = new FitEventParser();

    @Override public Pair<String[], List<ActivityUtils.FitEvent>> apply(DataReadResponse dataReadResponse) {
        // These type names are always returned, whichever data sets were actually present.
        String[] eventDataType = {
                "weight",
                "bloodGlucose",
                "bloodPressure"
        };
        Timber.d.c("get weight/glucose events success");
        List<ActivityUtils.FitEvent> events = new ArrayList<>();
        // Data sets of any other type are skipped.
        for (DataSet dataSet : ((DataReadResult) dataReadResponse.a).a) {
            if (DataType.B.equals(dataSet.b.a)) {
                for (DataPoint dp : dataSet.s()) {
                    // Seconds are cast to int, so the value must stay within Integer.MAX_VALUE.
                    // Start and end are the same instant.
                    int timestamp = (int) dp.A(TimeUnit.SECONDS);
                    String pkg = dp.p().p();
                    // kilograms to pounds
                    events.add(new ActivityUtils.FitEvent("weight",
                            pkg,
                            timestamp,
                            timestamp,
                            ActivityUtils.boxValue(dp.I(Field.s).p() * 2.20462),
                            null));
                }
            } else if (HealthDataTypes.b.equals(dataSet.b.a)) {
                for (DataPoint dp : dataSet.s()) {
                    int timestamp = (int) dp.A(TimeUnit.SECONDS);
                    String mealRelation = null;
                    if (dp.I(HealthFields.l) != null
                            && !dp.I(HealthFields.l).toString().equals("unset")) {
                        // A value of 4 gives "afterMeal" and every other set value gives
                        // "notAfterMeal"; an absent or "unset" field leaves it null.
                        mealRelation = dp.I(HealthFields.l).s() == 4 ? "afterMeal" : "notAfterMeal";
                    }
                    String pkg = dp.p().p();
                    // mmol/L to mg/dL
                    events.add(new ActivityUtils.FitEvent("bloodGlucose",
                            pkg,
                            timestamp,
                            timestamp,
                            ActivityUtils.boxValue(dp.I(HealthFields.k).p() * 18.0),
                            mealRelation));
                }
            } else if (HealthDataTypes.a.equals(dataSet.b.a)) {
                for (DataPoint dp : dataSet.s()) {
                    int timestamp = (int) dp.A(TimeUnit.SECONDS);
                    String pkg = dp.p().p();
                    // Two values in the field order read here, with no meal relation and no unit
                    // conversion.
                    events.add(new ActivityUtils.FitEvent("bloodPressure",
                            pkg,
                            timestamp,
                            timestamp,
                            ActivityUtils.boxValue(dp.I(HealthFields.a).p()),
                            ActivityUtils.boxValue(dp.I(HealthFields.e).p()),
                            null));
                }
            }
        }
        return Pair.create(eventDataType, events);
    }
}
