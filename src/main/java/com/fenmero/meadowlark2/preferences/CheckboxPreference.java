/*
 * Shows one option of a multi-value list preference as a checkbox. The row key names both the
 * stored list and the option. refresh() ticks the box when the list contains the option, and each
 * user toggle rewrites the list with the option added or removed, then notifies the base class.
 */
package com.fenmero.meadowlark2.preferences;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.SettingsLayout;
import com.fenmero.meadowlark2.utility.UserUtils;

import java.util.ArrayList;
import java.util.List;

import settings.CheckboxToggleListener;

public class CheckboxPreference extends Preference implements CompoundButton.OnCheckedChangeListener{

    public final String optionValue;

    @BindView(R.id.checkbox) public CheckBox input;

    public CheckboxPreference(ViewGroup parent, SettingsLayout.Row row){
        super(parent, row, null);

        View.inflate(context, R.layout.preference_row_checkbox, container);
        ButterKnife.bind(this, container);

        // the row key has the form "<list preference key>#<option value>"
        String[] keyParts = row.getKey().split("#");
        // For a row key "alerts#email", key becomes "alerts" and optionValue becomes "email". A
        // key without '#' makes keyParts[1] throw ArrayIndexOutOfBoundsException, so the row key
        // must contain the separator.
        key = keyParts[0];
        optionValue = keyParts[1];

        refresh();

        rowView.setOnClickListener(new CheckboxToggleListener(this));
    }

    @Override
    public void refresh(){
        // The listener is detached while the box is set from storage, so this programmatic change
        // does not run onCheckedChanged and write the list back.
        input.setOnCheckedChangeListener(null);
        List<String> options = UserUtils.readListPreference(prefs, key);
        input.setChecked(options.contains(optionValue));
        input.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
        // The list is read fresh on every toggle, so options written by other checkbox rows
        // sharing this list key are kept.
        ArrayList<String> options = UserUtils.readListPreference(prefs, key);
        if (isChecked){
            // The contains checks mean a repeated check adds nothing and unchecking an absent
            // option leaves the list as it was.
            if (!options.contains(optionValue)) {
                options.add(optionValue);
            }
        }
        else{
            if (options.contains(optionValue)) {
                options.remove(optionValue);
            }
        }

        UserUtils.setPreference(key, options);

        onPreferenceChanged();
    }

}
