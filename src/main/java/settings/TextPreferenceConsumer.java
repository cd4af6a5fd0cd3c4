/*
 * Handles edited text for a text preference and stores the validity result on the preference. Only
 * valid text is saved under the key; it also whitens the row background, notifies listeners and
 * updates the displayed text. For the first-name key, the analytics user is refreshed on every
 * input, valid or not.
 */
package settings;

import android.graphics.Color;

import com.google.android.gms.common.internal.Preconditions;
import com.fenmero.meadowlark2.preferences.TextPreference;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Consumer;

public final class TextPreferenceConsumer implements Consumer<String> {
    public final TextPreference preference;

    @Override public final void accept(String newText) {
        TextPreference preference = this.preference;

        if ((preference.valid = preference.isValid(newText))) {
            UserUtils.setPreference(preference.key, newText);

            preference.rowView.setBackgroundColor(Color.WHITE);

            preference.onPreferenceChanged();
            preference.updateText();
        }

        if ("user_firstName".equals(preference.key)) {
            com.fenmero.meadowlark2.utility.ActivityUtils.updateAnalyticsUser();
        }
    }

    public TextPreferenceConsumer(TextPreference preference) {
        this.preference = preference;
    }
}
