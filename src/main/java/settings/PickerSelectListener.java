/*
 * Handles a tap on a picker dialog item: which is the tapped index, used to look up the choice
 * whose value is saved under the preference key; the row is then refreshed, the dialog dismissed
 * and listeners notified.
 */
package settings;

import android.content.DialogInterface;

import com.fenmero.meadowlark2.preferences.PickerPreference;
import com.fenmero.meadowlark2.utility.UserUtils;

public final class PickerSelectListener implements DialogInterface.OnClickListener {
    public final PickerPreference preference;

    @Override public final void onClick(DialogInterface dialog, int which) {
        PickerPreference preference = this.preference;

        UserUtils.setPreference(preference.key, preference.choices.get(which).getValue());

        preference.refresh();
        dialog.dismiss();
        preference.onPreferenceChanged();
    }

    public PickerSelectListener(PickerPreference preference) {
        this.preference = preference;
    }
}
