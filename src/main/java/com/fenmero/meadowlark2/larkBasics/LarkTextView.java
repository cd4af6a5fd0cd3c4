/*
 * Text view that logs an analytics event on each click under the text-view tap label, then lets
 * the base class handle the click.
 */
package com.fenmero.meadowlark2.larkBasics;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.gms.common.internal.Preconditions;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.data.AppAnalyticsEvent;
import com.fenmero.meadowlark2.utility.AccessibilityUtils;

public class LarkTextView extends AppCompatTextView {

    public LarkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        getText();
        View overlayView = AccessibilityUtils.overlayView;
        super.onDraw(canvas);
    }

    @Override
    public boolean performClick() {
        // The event is built from the content description, text, current activity and the tapped
        // label, and logged under that same label.
        AppAnalyticsEvent appAnalyticsEvent = new AppAnalyticsEvent(this.getContentDescription(), this.getText(), LarkApplication.getCurrentActivity(),
                getContext().getString(R.string.analytics_textview_tapped));
        com.fenmero.meadowlark2.utility.ActivityUtils.logEvent(getContext().getString(R.string.analytics_textview_tapped), appAnalyticsEvent);
        // Returning the base result keeps click listeners running and reports whether the click
        // was handled.
        return super.performClick();
    }

    /**
     * Instances created in code pass a null attribute set, so only default styling applies.
     */
    public LarkTextView(Context context) {
        super(context, null);
    }
}
