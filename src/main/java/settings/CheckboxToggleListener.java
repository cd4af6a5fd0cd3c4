/*
 * Click handler that flips the checkbox preference's input widget, so a click on the view it is
 * attached to toggles the box.
 */
package settings;

import android.view.View;

import com.fenmero.meadowlark2.preferences.CheckboxPreference;

public final class CheckboxToggleListener implements View.OnClickListener {
    public final CheckboxPreference preference;

    @Override public final void onClick(View clickedView) {
        preference.input.toggle();
    }

    public CheckboxToggleListener(CheckboxPreference preference) {
        this.preference = preference;
    }
}
