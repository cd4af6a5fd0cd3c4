/*
 * Shows a boolean setting as a switch. refresh() sets the switch from storage with the listener
 * detached, and each toggle stores the new state and notifies the base class. A tap on the row
 * goes to a toggle listener built with this preference.
 */
package com.fenmero.meadowlark2.preferences;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.SettingsLayout;
import com.fenmero.meadowlark2.utility.UserUtils;

import settings.SwitchToggleListener;

public class SwitchPreference extends Preference implements CompoundButton.OnCheckedChangeListener{

    @BindView(R.id.settingsSwitch) public SwitchCompat input;

    public SwitchPreference(ViewGroup parent, SettingsLayout.Row row){

        super(parent, row, null);

        View.inflate(context, R.layout.preference_row_switch, container);
        ButterKnife.bind(this, container);

        refresh();

        rowView.setOnClickListener(new SwitchToggleListener(this));
    }

    @Override
    public void refresh(){
        // Detaching stops setChecked here from firing onCheckedChanged. Otherwise the value just
        // read would be written back and could trigger a reload.
        input.setOnCheckedChangeListener(null);
        boolean defaultVal = UserUtils.getBooleanPreference(prefs, key, null);
        input.setChecked(defaultVal);
        input.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
        // The boolean is stored as is, then onPreferenceChanged reloads user data if the row is
        // flagged for it.
        UserUtils.setPreference(key, isChecked);
        onPreferenceChanged();
    }
}
