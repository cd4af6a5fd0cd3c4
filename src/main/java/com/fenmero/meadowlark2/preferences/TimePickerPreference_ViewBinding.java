/*
 * Binds the LarkTextView with id text, resolved from butterknife.R as in the @BindView on
 * TimePickerPreference, to its text field. findRequiredView fails if the layout lacks it, and
 * unbind does nothing.
 */
package com.fenmero.meadowlark2.preferences;

import android.view.View;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.larkBasics.LarkTextView;

public class TimePickerPreference_ViewBinding implements Unbinder {
    public TimePickerPreference_ViewBinding(TimePickerPreference timePickerPreference, View view) {
        timePickerPreference.text = Utils.castView(Utils.findRequiredView(view, R.id.text, "field 'text'"), R.id.text, "field 'text'", LarkTextView.class);
    }

    public void unbind() {
    }
}
