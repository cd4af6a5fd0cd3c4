package com.fenmero.meadowlark2.preferences;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;

/**
 * Binds the SwitchCompat with id settingsSwitch to input; findRequiredView fails if the layout
 * lacks it.
 */
public class SwitchPreference_ViewBinding implements Unbinder {
    public SwitchPreference_ViewBinding(SwitchPreference switchPreference, View view) {
        switchPreference.input = Utils.castView(Utils.findRequiredView(view, R.id.settingsSwitch, "field 'input'"), R.id.settingsSwitch, "field 'input'", SwitchCompat.class);
    }

    public void unbind() {
    }
}
