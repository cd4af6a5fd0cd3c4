package com.fenmero.meadowlark2.preferences;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindColor;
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
 * Edits a height stored in inches through a single centimetre field. refresh() converts the stored
 * inches to whole centimetres with the watcher detached. Each edit converts the text back to
 * inches, checks the template's min and max, and saves only when the value is in range, updating
 * the valid flag that isValid() returns.
 */
public class HeightPreferenceMetric extends Preference implements TextWatcher{

	public boolean valid = true;
	public TemplateJson.Property property;

	@BindView(R.id.input) public EditText input;

	/**
	 * White is resolved at bind time and used to reset the row background after a valid edit.
	 */
	@BindColor(android.R.color.white) public int white;

	public HeightPreferenceMetric(ViewGroup parent, SettingsLayout.Row row) {
		super(parent, row, null);

		View.inflate(context, R.layout.preference_row_height_metric, container);
		ButterKnife.bind(this, container);

		input.addTextChangedListener(this);

		if (AccessibilityUtils.isTouchExplorationOn(context)) {
			input.setHint("Edit height in centimeters");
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
		property = TemplateJson.Property.getPropertyFromKeyPath(template.getKeyProperties(), key);

		// stored value is in inches, shown in centimeters
		double value = SystemUtils.getDouble(prefs, key, -1);
		// -1 means no stored height, so the field is left as is.
		if (value != -1) {
			input.removeTextChangedListener(this);
			// For 70.866 stored inches: 70.866 * 2.54 = 180.0, shown as "180".
			input.setText(String.valueOf(Math.round(value * 2.54)));
			input.addTextChangedListener(this);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Cleared first, so an empty field or an out-of-range value leaves the row invalid with
		// nothing saved.
		valid = false;

		String input = s.toString();
		if (input.isEmpty()) {
			return;
		}

		// centimeters to inches
		double inchesValue = Double.valueOf(input) * 3.93701e-1;

		// For 180 cm: 180 * 0.393701 = 70.866 inches. That unrounded value is what gets compared
		// with the bounds and stored.
		if (property != null && property.getMinValue() != null && ParseUtils.parseTimestampDouble(property.getMinValue()) > inchesValue) return;
		if (property != null && property.getMaxValue() != null && ParseUtils.parseTimestampDouble(property.getMaxValue()) < inchesValue) return;

		UserUtils.setPreference(key, inchesValue);

		valid = true;
		rowView.setBackgroundColor(white);
		onPreferenceChanged();
	}

	@Override
	public void afterTextChanged(Editable s) {}
}
