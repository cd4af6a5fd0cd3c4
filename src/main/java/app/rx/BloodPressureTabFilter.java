/*
 * Passes only tabs that are active and named exactly "bloodPressure"; with the constant first, a
 * tab with a null name is rejected rather than throwing.
 */
package app.rx;

import com.amazonaws.regions.Regions;
import com.fenmero.meadowlark2.model.Program;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Predicate;

public final class BloodPressureTabFilter implements Predicate<Program.Tab> {
    public static final BloodPressureTabFilter INSTANCE = new BloodPressureTabFilter();

    @Override public boolean test(Program.Tab tab) {
        Regions awsRegion = UserUtils.awsRegion;
        return tab.isActive()
                && "bloodPressure".equals(tab.getName());
    }
}
