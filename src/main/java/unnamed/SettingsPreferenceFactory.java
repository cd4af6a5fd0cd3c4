/*
 * Builds the weight or height preference for a settings row once the stored unit format is known.
 * It uses the view group and row, which are held as plain Objects and cast back on each call. The
 * mode chooses weight or height and one extra constructor setting, and imperialStoredFormat
 * chooses the remaining arguments or the class.
 */
package unnamed;

import android.view.ViewGroup;

import com.fenmero.meadowlark2.model.SettingsLayout;
import com.fenmero.meadowlark2.preferences.HeightPreferenceImperial;
import com.fenmero.meadowlark2.preferences.HeightPreferenceMetric;
import com.fenmero.meadowlark2.preferences.ImperialMetricPreference;
import com.fenmero.meadowlark2.preferences.Preference;
import com.fenmero.meadowlark2.preferences.WeightPreference;

public final class SettingsPreferenceFactory implements ImperialMetricPreference.PreferenceFactory {
    public final int mode;

    public final Object viewGroup, row;

    @Override public final Preference create(boolean imperialStoredFormat) {
        switch (mode) {
            // Modes 0 and 2 both build WeightPreference with the flag as its third argument; they
            // differ only in the fourth argument, false for 0 and true for 2.
            case 0:  return imperialStoredFormat
                         ? new WeightPreference ((ViewGroup) viewGroup, (SettingsLayout.Row) row, true,  false)
                         : new WeightPreference ((ViewGroup) viewGroup, (SettingsLayout.Row) row, false, false);

            // For modes 1 and 3, a true flag builds HeightPreferenceMetric and false builds
            // HeightPreferenceImperial, whose last argument is false for mode 1 and true for mode
            // 3.
            case 1:  return imperialStoredFormat
                         ? new HeightPreferenceMetric ((ViewGroup) viewGroup, (SettingsLayout.Row) row)
                         : new HeightPreferenceImperial((ViewGroup) viewGroup, (SettingsLayout.Row) row, false);

            case 2:  return imperialStoredFormat
                         ? new WeightPreference ((ViewGroup) viewGroup, (SettingsLayout.Row) row, true,  true)
                         : new WeightPreference ((ViewGroup) viewGroup, (SettingsLayout.Row) row, false, true);

            case 3:  return imperialStoredFormat
                         ? new HeightPreferenceMetric ((ViewGroup) viewGroup, (SettingsLayout.Row) row)
                         : new HeightPreferenceImperial((ViewGroup) viewGroup, (SettingsLayout.Row) row, true);

            // Any mode outside 0 to 3 throws a NullPointerException.
            default: throw null;
        }
    }

    public SettingsPreferenceFactory(int mode, Object viewGroup, Object row) {
        this.mode = mode;

        this.viewGroup = viewGroup;
        this.row = row;
    }
}
