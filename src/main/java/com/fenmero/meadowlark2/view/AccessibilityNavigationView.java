/*
 * Draws nothing of its own. Each time it is drawn, it sends a view-focused accessibility event
 * from the shared AccessibilityUtils overlay view, if one is set.
 */
package com.fenmero.meadowlark2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.fenmero.meadowlark2.utility.AccessibilityUtils;

public class AccessibilityNavigationView extends View {

    public AccessibilityNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        View overlayView = AccessibilityUtils.overlayView;
        if (overlayView != null) {
            overlayView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    }
}
