/*
 * Edits a weight setting that is stored in pounds and shown in pounds or kilograms. The
 * constructor inflates and binds the row, sets hint, enabled state and units label, and attaches
 * itself as TextWatcher before refresh loads the stored value. Each edit runs onTextChanged, which
 * checks the number against the template's min and max, converts kilograms to pounds, saves the
 * result and reports the change. isValid exposes the outcome of the last check.
 */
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
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.model.SettingsLayout;
import com.fenmero.meadowlark2.model.TemplateJson;
import com.fenmero.meadowlark2.utility.AccessibilityUtils;
import com.fenmero.meadowlark2.utility.GeneralUtils;
import com.fenmero.meadowlark2.utility.ParseUtils;
import com.fenmero.meadowlark2.utility.SystemUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import app.util.StringHelpers;

import timber.log.Timber;

public class WeightPreference extends Preference implements TextWatcher {
    @BindView(R.id.input)
    public EditText input;
    public final boolean metric;
    public final TemplateJson.Property property;
    @BindColor(android.R.color.white)
    public int white;
    @BindView(R.id.units)
    public LarkTextView units;
    /**
     * Set by every onTextChanged and read by isValid; it starts true, so an untouched row counts
     * as valid.
     */
    public boolean valid = true;

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public WeightPreference(ViewGroup viewGroup, SettingsLayout.Row row, boolean isMetric, boolean isEditable) {
        super(viewGroup, row, null);
        View.inflate(context, R.layout.preference_row_weight, container);
        ButterKnife.bind(this, container);
        input.setHint(row.getPlaceholder());
        input.setEnabled(isEditable);
        units.setText(isMetric ? R.string.weight_units_metric : R.string.weight_units_imperial);
        metric = isMetric;
        property = TemplateJson.Property.getPropertyFromKeyPath(UserUtils.getSettingsTemplate().getKeyProperties(), key);
        input.addTextChangedListener(this);
        if (AccessibilityUtils.isTouchExplorationOn(context)) {
            input.setHint(StringHelpers.newBuilderWith("Edit weight in ").append(isMetric ? "kilograms" : "pounds").toString());
        }
        refresh();
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public void refresh() {
        // -1.0 is the sentinel for no stored value, in which case the field keeps its current
        // text.
        double preferenceOrDefault = SystemUtils.getDouble(prefs, key, -1.0);
        if (preferenceOrDefault != -1.0) {
            // The listener is detached while setting text so the rounded value is not written
            // back. For example, 150 lb shows as 68.0 kg, which would otherwise be saved as 68.0 ×
            // 2.20462 = 149.914 lb.
            input.removeTextChangedListener(this);
            // Stored in pounds; shown in kilograms for metric units
            if (metric) {
                preferenceOrDefault *= 0.453592d;
            }
            input.setText(GeneralUtils.roundToScale(preferenceOrDefault, 1).toPlainString());
            input.addTextChangedListener(this);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        double d;
        try {
            d = Double.valueOf(charSequence.toString()).doubleValue();
        } catch (Exception e) {
            Timber.w(e);
            // Unparseable text, including an empty field, becomes -1.0, so it fails any minimum
            // above -1.0.
            d = -1.0d;
        }
        valid = false;
        // Bounds are parsed with parseTimestampDouble and compared with the number as typed,
        // before conversion. Failing either bound leaves valid false, stores nothing and skips
        // onPreferenceChanged.
        if (!(property != null && property.getMinValue() != null && ParseUtils.parseTimestampDouble(property.getMinValue()) > d)) {
            if (!(property != null && property.getMaxValue() != null && ParseUtils.parseTimestampDouble(property.getMaxValue()) < d)) {
                valid = true;
                String str = key;
                if (metric) {
                    // Converts kilograms to pounds: typing 70 stores 70 × 2.20462 = 154.3234.
                    d *= 2.20462d;
                }
                UserUtils.setPreference(str, d);
                rowView.setBackgroundColor(white);
                onPreferenceChanged();
            }
        }
    }
}
