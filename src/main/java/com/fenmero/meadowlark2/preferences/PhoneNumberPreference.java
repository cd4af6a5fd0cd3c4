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

/**
 * Edits a phone number string, saving each keystroke's text only when it passes the phone-number
 * check or is empty. refresh() fills the field from storage with the watcher detached. valid
 * tracks whether the current text was accepted, and isValid() reports it.
 */
public class PhoneNumberPreference extends Preference implements TextWatcher{

    @BindView(R.id.phoneNumberInput) public EditText input;

    public boolean valid = true;

    public PhoneNumberPreference(ViewGroup parent, SettingsLayout.Row row) {
        super(parent, row, null);

        View.inflate(context, R.layout.preference_row_phone_number, container);
        ButterKnife.bind(this, container);

        input.setHint(row.getPlaceholder());

        refresh();
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public void refresh(){
        input.removeTextChangedListener(this);
        // A null stored value gives an empty field. Detaching the watcher keeps this load from
        // being validated and written back.
        input.setText(prefs.getString(key, null));
        input.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count){

        // an empty number is allowed
        valid = ActivityUtils.isValidPhoneNumber(s.toString()) || s.length() == 0;
        // Invalid text is neither saved nor announced, so storage keeps the last accepted number
        // until the text is corrected.
        if (valid) {
            UserUtils.setPreference(key, s.toString());
            rowView.setBackgroundColor(Color.WHITE);
            onPreferenceChanged();
        }
    }

    @Override
    public void afterTextChanged(Editable s){ }
}
