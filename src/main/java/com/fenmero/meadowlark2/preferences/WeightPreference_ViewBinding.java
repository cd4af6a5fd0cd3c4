/*
 * Binds the required input EditText and units LarkTextView of WeightPreference, and fails if
 * either is missing from the layout. It fills white with the platform white colour resolved from
 * the view's context, matching its @BindColor. unbind does nothing.
 */
package com.fenmero.meadowlark2.preferences;

import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;

public class WeightPreference_ViewBinding implements Unbinder {
    public WeightPreference_ViewBinding(WeightPreference weightPreference, View view) {
        weightPreference.input = Utils.castView(Utils.findRequiredView(view, R.id.input, "field 'input'"), R.id.input, "field 'input'", EditText.class);
        weightPreference.units = Utils.castView(Utils.findRequiredView(view, R.id.units, "field 'units'"), R.id.units, "field 'units'", LarkTextView.class);
        weightPreference.white = ContextCompat.getColor(view.getContext(), android.R.color.white);
    }

    public void unbind() {
    }
}
