/*
 * Displays a date setting stored as an ISO date-time string. When the row is clickable, it opens a
 * date picker limited by the template property's min and max. The constructor looks up the
 * property for the key, then refresh() renders the text, and the click listener receives the
 * bounds already parsed. getSelectedDate() is the single read path from storage.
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
import com.fenmero.meadowlark2.utility.misc.DatePickerDialogs$DatePickerType;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;

import timber.log.Timber;

import settings.DatePickerClickListener;

public class DatePickerPreference extends Preference {

    @BindView(R.id.text) public LarkTextView text;

    public final TemplateJson.Property property;

    public DatePickerPreference(ViewGroup parent, SettingsLayout.Row row, boolean clickable, DatePickerDialogs$DatePickerType datePickerType){

        super(parent, row, null);

        View.inflate(context, R.layout.preference_row_text_static, container);
        ButterKnife.bind(this, container);

        text.setHint(row.getPlaceholder());

        TemplateJson template = UserUtils.getSettingsTemplate();
        // property stays null when the template has no entry for the key; the bound parsing below
        // checks for that.
        property = TemplateJson.Property.getPropertyFromKeyPath(template.getKeyProperties(), key);

        refresh();

        if (clickable) {
            // A missing property or a missing bound gives a null limit, which is passed to the
            // listener as is.
            LocalDate minValue = property != null && property.getMinValue() != null ? ParseUtils.parseLocalDate(property.getMinValue()) : null;
            LocalDate maxValue = property != null && property.getMaxValue() != null ? ParseUtils.parseLocalDate(property.getMaxValue()) : null;
            rowView.setOnClickListener(new DatePickerClickListener(this, minValue, parent, maxValue, datePickerType));
        }
    }

    @Override
    public void refresh() {
        LocalDate dateValue = getSelectedDate();
        // With no stored date the text is cleared, so the placeholder hint shows.
        if (dateValue != null) {
            // mediumDate prints only the date part, in the default locale's medium style, so any
            // stored time of day is not shown.
            text.setText(DateTimeFormat.mediumDate().print(dateValue));
        } else {
            text.setText("");
        }
    }

    /**
     * Returns null when the key is unset, empty or unparsable. Parse failures are logged at debug
     * level instead of thrown, so a bad stored string shows as an empty row with its hint.
     */
    public LocalDate getSelectedDate() {
        LocalDate selectedDate = null;
        try {
            String isoDateTime = prefs.getString(key, null);
            if (isoDateTime != null && !isoDateTime.isEmpty()) {
                LocalDateTime dateTime = Constants.isoFormat.parseLocalDateTime(isoDateTime);
                selectedDate = dateTime.toLocalDate();
            }
        } catch (Exception ex) { Timber.d(ex); }
        return selectedDate;
    }
}
