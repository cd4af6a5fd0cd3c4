/*
 * A settings row that shows a stored preference as text and can edit it in a dialog. The
 * constructor inflates the static row, binds its text view, looks up the template property for the
 * row's key and shows the current value. Save in the dialog passes the typed text to
 * TextPreferenceConsumer. isValid(String) checks numbers against that property's bounds, isValid()
 * reports the valid flag, and refresh re-reads the stored value.
 */
package com.fenmero.meadowlark2.preferences;

import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.model.SettingsLayout;
import com.fenmero.meadowlark2.model.TemplateJson;
import com.fenmero.meadowlark2.utility.ParseUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import settings.TextPreferenceConsumer;

import timber.log.Timber;

/**
 * Shows a stored text or number. When clickable, tapping the row opens a dialog to edit it; the
 * entered text goes to TextPreferenceConsumer, which stores it only when isValid accepts it.
 */
public class TextPreference extends Preference {

    @BindView(butterknife.R.id.text) public LarkTextView text;

    public final boolean numeric;
    public final TemplateJson.Property property;
    public boolean valid = true;

    public TextPreference(ViewGroup parent, SettingsLayout.Row row, boolean clickable, boolean numeric, PreferenceActivity activity) {
        super(parent, row, activity);
        this.numeric = numeric;

        View.inflate(context, R.layout.preference_row_text_static, container);
        // Binding must follow the inflate, because text lives in the inflated layout; updateText
        // below would fail on an unbound view.
        ButterKnife.bind(this, container);

        text.setHint(row.getPlaceholder());

        // A null property means the template has no entry for this key, and isValid then applies
        // no bounds.
        property = TemplateJson.Property.getPropertyFromKeyPath(UserUtils.getSettingsTemplate().getKeyProperties(), key);

        updateText();

        if (clickable) {
            rowView.setOnClickListener(v -> showInputDialog());
        }
    }

    public final void showInputDialog() {
        View dialogView = View.inflate(context, R.layout.dialog_edit_text, null);
        EditText input = dialogView.findViewById(R.id.text);
        // Numeric rows get a decimal keypad without the signed flag; text rows capitalise
        // sentences.
        input.setInputType(numeric ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        input.setText(getStoredText());
        input.setHint(row.getPlaceholder());
        new AlertDialog.Builder(context)
                .setTitle(row.getTitle(context))
                .setView(dialogView)
                .setPositiveButton(R.string.save, (dialog, which) -> {
                    try {
                        // Any exception the consumer throws is only logged, and the dialog closes
                        // anyway.
                        new TextPreferenceConsumer(this).accept(input.getText().toString());
                    } catch (Exception e) {
                        Timber.d(e);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * A number must parse and lie within the template's minimum and maximum, when they are given;
     * any text is valid.
     */
    public boolean isValid(String newText) {
        if (!numeric) {
            return true;
        }
        double value;
        try {
            // Trimming lets " 12 " parse. With minimum "10" and maximum "20", "20" passes because
            // the maximum is inclusive, "9.5" fails the minimum, and "abc" fails here.
            value = Double.parseDouble(newText.trim());
        } catch (NumberFormatException e) {
            return false;
        }
        if (property != null && property.getMinValue() != null && ParseUtils.parseTimestampDouble(property.getMinValue()) > value) {
            return false;
        }
        return property == null || property.getMaxValue() == null || ParseUtils.parseTimestampDouble(property.getMaxValue()) >= value;
    }

    @Override
    public boolean isValid() {
        // Returns the flag, which starts true, rather than checking the shown text.
        return valid;
    }

    public String getStoredText() {
        Object value = UserUtils.getPreferenceValue(key);
        // A stored non-string value is turned into text by ParseUtils.asString.
        return value == null ? null : ParseUtils.asString(value);
    }

    /** With nothing stored the text is cleared, so the placeholder hint shows. */
    public void updateText() {
        text.setText(getStoredText());
    }

    @Override
    public void refresh() {
        updateText();
    }
}
