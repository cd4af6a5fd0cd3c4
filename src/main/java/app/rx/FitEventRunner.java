/*
 * Applies each FitEventComputation it is mapped over to the same Context and the same start and
 * end milliseconds, and returns that computation's Single unchanged.
 */
package app.rx;

import android.content.Context;

import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.Single;
import io.reactivex.functions.Function;

public final class FitEventRunner implements Function<ActivityUtils.FitEventComputation, Single> {
    public final Context context;
    public final long startMillis;
    public final long endMillis;

    public FitEventRunner(Context context, long startMillis, long endMillis) {
        this.context = context;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    @Override public Single apply(ActivityUtils.FitEventComputation computation) {
        return computation.computeEvents(context, startMillis, endMillis);
    }
}
