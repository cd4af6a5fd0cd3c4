/*
 * Button that logs an analytics event for each click before the normal click handling runs.
 * Drawing passes straight to the base class.
 */
package com.fenmero.meadowlark2.larkBasics;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.google.android.gms.common.internal.Preconditions;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.data.AppAnalyticsEvent;
import com.fenmero.meadowlark2.utility.AccessibilityUtils;

public class LarkButton extends AppCompatButton {

    public LarkButton(Context context, AttributeSet attrs) {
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
        // The event carries the content description, visible text, current activity and the
        // button-tapped label, and logEvent uses that same label as its event name.
        AppAnalyticsEvent appAnalyticsEvent = new AppAnalyticsEvent(this.getContentDescription(), this.getText(), LarkApplication.getCurrentActivity(),
                getContext().getString(R.string.analytics_button_tapped));
        com.fenmero.meadowlark2.utility.ActivityUtils.logEvent(getContext().getString(R.string.analytics_button_tapped), appAnalyticsEvent);
        // Calling super after logging keeps listener dispatch and the returned handled flag from
        // the base class.
        return super.performClick();
    }
}
