/*
 * Reloads the weight tab only when the user's metric setting differs from the value cached in the
 * fragment's initialized flag, so a repeated signal with the same unit does no work.
 */
package app.datatab.callbacks;

import com.fenmero.meadowlark2.activity.datatab.WeightDataTabFragment;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Consumer;

import java.util.Objects;

public final class WeightUnitConsumer implements Consumer {
    public final WeightDataTabFragment fragment;

    public WeightUnitConsumer(WeightDataTabFragment WeightDataTabFragment) {
        this.fragment = WeightDataTabFragment;
    }

    @Override
    public final void accept(Object obj) {
        Objects.requireNonNull(fragment);
        boolean isMetricUser = UserUtils.isMetricUser();
        // Example: initialized is false and the user is now metric, so true != false; the flag
        // becomes true and events reload once, and the next signal finds the values equal and
        // stops.
        if (fragment.initialized != isMetricUser) {
            fragment.initialized = isMetricUser;
            fragment.loadEvents();
        }
    }
}
