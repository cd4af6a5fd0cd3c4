/*
 * Shows a single-choice dialog for a picker preference. The items are its display names, and the
 * checked item is the index taken from the first element of its selected choice. The title comes
 * from the settings row. Picking an item is handled by PickerSelectListener, and Cancel only
 * closes the dialog.
 */
package settings;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.fenmero.meadowlark2.model.SettingsLayout;
import com.fenmero.meadowlark2.preferences.PickerPreference;

public final class PickerClickListener implements View.OnClickListener {
    public final PickerPreference preference;

    public final SettingsLayout.Row row;

    @Override public final void onClick(View clickedView) {
        PickerPreference preference = this.preference;

        SettingsLayout.Row row = this.row;

        AlertDialog.Builder builder = new AlertDialog.Builder(preference.context);

        builder.setSingleChoiceItems(preference.displayNames, ((Integer) preference.getSelectedChoice().first), new PickerSelectListener(preference));

        builder.setTitle(row.getTitle(preference.context));

        builder.setNegativeButton(android.R.string.cancel, null);

        builder.show();
    }

    public PickerClickListener(PickerPreference preference, SettingsLayout.Row row) {
        this.preference = preference;

        this.row = row;
    }
}
