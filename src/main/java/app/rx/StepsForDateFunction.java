package app.rx;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.functions.Function;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

/**
 * Reads one calendar day of fitness data and builds chart data from the response through
 * ChartDataBuilder.
 */
public final class StepsForDateFunction implements Function<LocalDate, List> {

    public final Context context;

    public StepsForDateFunction(Context context) {
        this.context = context;
    }

    /**
     * Reads the fitness data recorded on the provided date.
     *
     * @param date the day to read
     * @return the values mapped from the read response
     */
    @Override
    public List apply(@NonNull final LocalDate date)
            throws Exception {

        DateTime.Property day = date.toDateTimeAtStartOfDay(DateTimeZone.UTC).millisOfDay();
        // The millisecond bounds are cut to whole seconds. The request below is given SECONDS, so
        // the bounds and that unit must change together.
        long startTime = TimeUnit.MILLISECONDS.toSeconds(day.withMinimumValue().getMillis());
        long endTime = TimeUnit.MILLISECONDS.toSeconds(day.withMaximumValue().getMillis());

        DataReadRequest readRequest = new DataReadRequest.Builder()
                .aggregate(DataType.TYPE_ACTIVITY_SEGMENT, DataType.AGGREGATE_ACTIVITY_SUMMARY)
                .bucketByTime(1, TimeUnit.MINUTES) // One item for every minute
                .setTimeRange(startTime, endTime, TimeUnit.SECONDS)  // From the start to the end of the day
                .build();

        // ChartDataBuilder gets the same second bounds and date, so the chart covers exactly the
        // requested range.
        return (List) ActivityUtils //
                .readFitData(readRequest, context) //
                .map(new ChartDataBuilder(startTime, endTime, date)) //
                .blockingGet();

    }
}
