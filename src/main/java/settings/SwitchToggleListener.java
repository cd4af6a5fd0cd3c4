/*
 * Click handler that flips the switch preference's input widget, the switch counterpart of
 * CheckboxToggleListener.
 */
package settings;

import android.view.View;

import com.fenmero.meadowlark2.preferences.SwitchPreference;

public final class SwitchToggleListener implements View.OnClickListener {
    public final SwitchPreference preference;

    @Override public final void onClick(View clickedView) {
        preference.input.toggle();
    }

    public SwitchToggleListener(SwitchPreference preference) {
        this.preference = preference;
    }
}
