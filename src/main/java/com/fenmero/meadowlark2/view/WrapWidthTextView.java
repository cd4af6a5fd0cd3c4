/*
 * Narrows a TextView's measured width to its widest laid-out line plus padding, removing the blank
 * space left when wrapped text does not fill the width it was offered.
 */
package com.fenmero.meadowlark2.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Forces a TextView to wrap text widthwise
 */

public class WrapWidthTextView extends AppCompatTextView {
    public WrapWidthTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout l = getLayout();
        // Before the first layout there is no Layout, and the superclass size is kept.
        if (l != null) {
            float maxLineWidth = 0.0f;
            for (int i = 0; i < l.getLineCount(); i++) {
                maxLineWidth = Math.max(maxLineWidth, l.getLineWidth(i));
            }
            int width = (int) Math.ceil(maxLineWidth) + getTotalPaddingStart() + getTotalPaddingEnd();
            // The width never grows past the superclass result and the height is kept, so the line
            // breaks already laid out still hold.
            setMeasuredDimension(Math.min(width, getMeasuredWidth()), getMeasuredHeight());
        }
    }
}
