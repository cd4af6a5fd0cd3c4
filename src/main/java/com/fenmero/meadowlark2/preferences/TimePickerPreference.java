/*
 * Shows a stored time setting as a read-only text row and, when enabled, opens a time picker on
 * tap. The constructor inflates the row, binds text, looks up the template property for key and
 * calls refresh. refresh formats getSavedTime for display. getSavedTime reads the string
 * preference, falls back to the template default, and parses it with the 24-hour format, so stored
 * and displayed formats differ.
 */
package com.fenmero.meadowlark2.preferences;

import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.model.SettingsLayout;
import com.fenmero.meadowlark2.model.TemplateJson;
import com.fenmero.meadowlark2.utility.ParseUtils;
import com.fenmero.meadowlark2.utility.UserUtils;
import com.fenmero.meadowlark2.utility.misc.Constants;

import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;

import settings.TimePickerClickListener;

import timber.log.Timber;

public class TimePickerPreference extends Preference {
    @BindView(butterknife.R.id.text)
    public LarkTextView text;
    public final TemplateJson.Property property;

    public TimePickerPreference(ViewGroup viewGroup, SettingsLayout.Row row, boolean isEnabled) {
        super(viewGroup, row, null);
        // The row must be inflated into container before ButterKnife.bind, or text has no view to
        // bind.
        View.inflate(context, R.layout.preference_row_text_static, container);
        ButterKnife.bind(this, container);
        text.setHint(row.getPlaceholder());
        property = TemplateJson.Property.getPropertyFromKeyPath(UserUtils.getSettingsTemplate().getKeyProperties(), key);
        refresh();
        if (isEnabled) {
            // Bounds come from the property's min and max values. Each is null when the property
            // or that value is missing, and the listener takes them as min, viewGroup, max in that
            // order.
            LocalTime localTime = (property == null || property.getMinValue() == null) ? null : ParseUtils.parseLocalTime(property.getMinValue());
            LocalTime localTime2 = (property == null || property.getMaxValue() == null) ? null : ParseUtils.parseLocalTime(property.getMaxValue());
            rowView.setOnClickListener(new TimePickerClickListener(this, localTime, viewGroup, localTime2));
        }
    }

    @Override
    public void refresh() {
        LocalTime savedTime = getSavedTime();
        // With no saved time the text is cleared, so the placeholder hint shows.
        if (savedTime != null) {
            text.setText(DateTimeFormat.shortTime().print(savedTime));
        } else {
            text.setText("");
        }
    }

    public LocalTime getSavedTime() {
        try {
            // The template's default value for key is used only when prefs has no entry for key.
            String d = ParseUtils.asString(prefs.getString(key, ParseUtils.asString(UserUtils.getSettingsTemplate().getKeyProperties().get(key).getDefaultValue())));
            if (d != null && !d.isEmpty()) {
                LocalDateTime c = Constants.time24Format.parseLocalDateTime(d);
                return c.toLocalTime();
            }
        } catch (Exception e) {
            Timber.d(e);
        }
        return null;
    }
}
