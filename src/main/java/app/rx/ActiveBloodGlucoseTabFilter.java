/*
 * Rx predicate that keeps a program tab only when it is active and named exactly "bloodGlucose";
 * FitEventRequestBuilder uses it to decide whether to request glucose readings.
 */
package app.rx;

import androidx.annotation.NonNull;

import com.amazonaws.regions.Regions;
import com.fenmero.meadowlark2.model.Program;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Predicate;

public final class ActiveBloodGlucoseTabFilter implements Predicate<Program.Tab> {

    public static final ActiveBloodGlucoseTabFilter INSTANCE = new ActiveBloodGlucoseTabFilter();

    @Override
    public boolean test(@NonNull final Program.Tab tab) {
        Regions region = UserUtils.awsRegion;
        // Calling equals on the literal makes a tab with a null name fail the test instead of
        // throwing.
        return tab.isActive() && "bloodGlucose".equals(tab.getName());
    }
}
