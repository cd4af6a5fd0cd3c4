/*
 * Edits a zip code setting in a text field. refresh loads the stored string with the listener
 * detached. Each later edit runs onTextChanged, which saves the text only when it passes
 * isValidZipCode or is empty, then resets the row background and reports the change. isValid
 * returns the last result.
 */
package com.fenmero.meadowlark2.preferences;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.SettingsLayout;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

public class ZipCodePreference extends Preference implements TextWatcher {
    @BindView(R.id.zip_code_input)
    public EditText input;
    public boolean valid = true;

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public ZipCodePreference(ViewGroup viewGroup, SettingsLayout.Row row) {
        super(viewGroup, row, null);
        View.inflate(context, R.layout.preference_row_zipcode, container);
        ButterKnife.bind(this, container);
        input.setHint(row.getPlaceholder());
        refresh();
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public void refresh() {
        // Detaching first keeps the loaded value from being saved again and from firing
        // onPreferenceChanged. With nothing stored, getString returns null and the field is
        // emptied.
        input.removeTextChangedListener(this);
        input.setText(prefs.getString(key, null));
        input.addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // An empty field counts as valid
        boolean z = ActivityUtils.isValidZipCode(charSequence.toString()) || charSequence.length() == 0;
        valid = z;
        // Invalid text sets valid false and leaves the stored value and row background unchanged.
        if (z) {
            UserUtils.setPreference(key, charSequence.toString());
            rowView.setBackgroundColor(Color.WHITE);
            onPreferenceChanged();
        }
    }
}
