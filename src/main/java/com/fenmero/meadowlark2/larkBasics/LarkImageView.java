/*
 * Image view that keeps the base class's drawing unchanged and is built from layout XML through
 * the two-argument constructor.
 */
package com.fenmero.meadowlark2.larkBasics;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.fenmero.meadowlark2.utility.AccessibilityUtils;

public class LarkImageView extends AppCompatImageView {
    public LarkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        View overlayView = AccessibilityUtils.overlayView;
        super.onDraw(canvas);
    }
}
