/*
 * Text view whose measured width shrinks to its widest laid-out line plus padding, so wrapped text
 * leaves no empty space at the end.
 */
package com.fenmero.meadowlark2.larkBasics;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

public class WrapWidthTextView extends LarkTextView {

    public WrapWidthTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = getLayout();
        // Without a layout yet, the width from the super measurement stands.
        if (layout != null) {
            float max = 0f;
            for (int i = 0; i < layout.getLineCount(); i++)
                max = Math.max(max, layout.getLineWidth(i));
            int paddingLeft = (int) Math.ceil(max);
            int w = paddingLeft + getTotalPaddingStart();
            int paddingRight = w + getTotalPaddingEnd();
            w = paddingRight;
            w = Math.min(w, getMeasuredWidth());
            setMeasuredDimension(w, getMeasuredHeight());
        }
    }

}
