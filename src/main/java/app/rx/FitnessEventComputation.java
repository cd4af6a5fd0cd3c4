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
    public Single compute(final Context context, final long startTimeMillis,
                          final long endTimeMillis) {
        final DataReadRequest.Builder builder = new DataReadRequest.Builder();
        builder.a(DataType.j,
                DataType.M);
        builder.b(1, TimeUnit.SECONDS);
        builder.e(startTimeMillis, endTimeMillis,
                TimeUnit.MILLISECONDS);

        return ActivityUtils.readFitnessData(builder.c(), context)
                .n(ActiveEventsMapper.INSTANCE);
    }
}
