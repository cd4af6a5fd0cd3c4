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
import com.fenmero.meadowlark2.model.TemplateJson;
import com.fenmero.meadowlark2.utility.AccessibilityUtils;
import com.fenmero.meadowlark2.utility.ParseUtils;
import com.fenmero.meadowlark2.utility.SystemUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

/**
 * Edits a height stored as total inches through separate feet and inches fields. refresh() splits
 * the stored value into the two fields with the text watcher detached. Every edit to either field
 * recombines them, checks the inches range and the template's min and max, and only then saves and
 * notifies. The public valid flag records whether the last edit was saved, and isValid() reports
 * it.
 */
public class HeightPreferenceImperial extends Preference implements TextWatcher{

	@BindView(R.id.feetInput) public EditText inputFeet;
	@BindView(R.id.inchesInput) public EditText inputInches;

	/**
	 * Starts true, so a row that has not been edited counts as valid.
	 */
	public boolean valid = true;
	public TemplateJson.Property property;

	public HeightPreferenceImperial(ViewGroup parent, SettingsLayout.Row row, boolean enabled) {
		super(parent, row, null);

		View.inflate(context, R.layout.preference_row_height_imperial, container);
		ButterKnife.bind(this, container);

		inputFeet.addTextChangedListener(this);
		inputFeet.setEnabled(enabled);
		inputInches.addTextChangedListener(this);
		inputInches.setEnabled(enabled);

		if (AccessibilityUtils.isTouchExplorationOn(context)) {
			inputFeet.setHint("Edit height in feet");
			inputInches.setHint("Edit height in inches");
		}

		refresh();
	}

	@Override
	public boolean isValid() {
		return valid;
	}

	@Override
	public void refresh() {

		TemplateJson template = UserUtils.getSettingsTemplate();
		// The property is re-read on each refresh, so the min and max checks in onTextChanged use
		// the current template.
		property = TemplateJson.Property.getPropertyFromKeyPath(template.getKeyProperties(), key);

		// stored value is the total height in inches
		double value = SystemUtils.getDouble(prefs, key, -1);
		// -1 marks an unset value, and the fields are then left as they are.
		if (value != -1) {
			inputFeet.removeTextChangedListener(this);
			inputInches.removeTextChangedListener(this);

			// For 70 stored inches: floor(70 / 12) = 5 feet and round(70 % 12) = 10 inches. The
			// watchers are off here, so filling the fields does not save anything.
			inputFeet.setText(String.valueOf((long) Math.floor(value / 12)));
			inputInches.setText(String.valueOf(Math.round(value % 12)));

			inputFeet.addTextChangedListener(this);
			inputInches.addTextChangedListener(this);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Cleared first, so every early return below leaves the row invalid and unsaved, for
		// example while one field is still empty.
		valid = false;

		String feet = inputFeet.getText().toString();
		String inches = inputInches.getText().toString();

		if (feet.isEmpty() || inches.isEmpty()) {
			return;
		}

		int feetNum = feet.isEmpty() ? -1 : Integer.valueOf(feet);
		int inchesNum = inches.isEmpty() ? -1 : Integer.valueOf(inches);
		// Inches must be 0 to 11; a value of 12 or more has to be entered as an extra foot.
		if (inchesNum < 0 || inchesNum >= 12) {
			return;
		}

		// 5 feet 10 inches gives 5 * 12 + 10 = 70 inches, the unit used for the bounds and for
		// storage.
		int inchesValue = feetNum * 12 + inchesNum;

		if (property != null && property.getMinValue() != null && ParseUtils.parseTimestampDouble(property.getMinValue()) > inchesValue) return;
		if (property != null && property.getMaxValue() != null && ParseUtils.parseTimestampDouble(property.getMaxValue()) < inchesValue) return;

		UserUtils.setPreference(key, (double) inchesValue);

		valid = true;
		rowView.setBackgroundColor(Color.WHITE);
		onPreferenceChanged();
	}

	@Override
	public void afterTextChanged(Editable s) {}
}
