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

        DateTime.Property day = date.o(DateTimeZone.b).x();
        // The millisecond bounds are cut to whole seconds. The request below is given SECONDS, so
        // the bounds and that unit must change together.
        long startTime = TimeUnit.MILLISECONDS.toSeconds(day.i().a);
        long endTime = TimeUnit.MILLISECONDS.toSeconds(day.h().a);

        DataReadRequest readRequest = new DataReadRequest.Builder()
                .a(DataType.j, DataType.M)
                .b(1, TimeUnit.MINUTES) // One item for every minute
                .e(startTime, endTime, TimeUnit.SECONDS)  // From the start to the end of the day
                .c();

        // ChartDataBuilder gets the same second bounds and date, so the chart covers exactly the
        // requested range.
        return (List) ActivityUtils //
                .readFitData(readRequest, context) //
                .n(new ChartDataBuilder(startTime, endTime, date)) //
                .d();

    }
}
