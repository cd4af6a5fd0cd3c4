/*
 * Shows drawableSelected while selected and drawable in every other state; the empty state set
 * matches anything, so it must be added last.
 */
package com.fenmero.meadowlark2.view;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class StateListDrawableCompat extends StateListDrawable {

    public StateListDrawableCompat(Drawable drawable, Drawable drawableSelected) {
        super();
        addState(new int[]{android.R.attr.state_selected}, drawableSelected);
        addState(new int[]{}, drawable);
    }
}
