/*
 * Draws one drawable in its own colours while selected and tinted with tintColor otherwise,
 * switching the colour filter on each state change.
 */
package com.fenmero.meadowlark2.view;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class StateListDrawableGrayedCompat extends StateListDrawable {

    public final int tintColor;

    public StateListDrawableGrayedCompat(Drawable drawable, int tintColor) {
        super();
        this.tintColor = tintColor;
        addState(new int[]{android.R.attr.state_selected}, drawable);
        addState(new int[]{}, drawable);
    }

    @Override
    public boolean onStateChange(int[] stateSet) {

        // When selected, show the drawable's original colors.
        // When not selected, tint it with the given color.

        boolean selected = false;

        // Any occurrence of state_selected in the set counts, wherever it appears.
        for (int numState : stateSet) {
            if (numState == android.R.attr.state_selected) {
                selected = true;
            }
        }

        if (selected) {
            clearColorFilter();
        } else {
            // SRC_IN keeps the drawable's shape and alpha but paints every visible pixel in
            // tintColor.
            setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        }

        return super.onStateChange(stateSet);
    }
}
