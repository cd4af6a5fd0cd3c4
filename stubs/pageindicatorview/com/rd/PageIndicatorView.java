/*
 * Draws static dots in fixed colours and reads none of the library's XML attributes or animations.
 * With no ViewPager binding, count and selection change only through setCount and setSelection.
 */
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for PageIndicatorView (not served): a row of count dots of the given radius (dp), the
 * selected one drawn darker than the others.
 */
public class PageIndicatorView extends View {
    private static final int UNSELECTED_COLOR = Color.parseColor("#BDBDBD");
    private static final int SELECTED_COLOR = Color.parseColor("#616161");
    private static final int PADDING_DP = 8;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int radiusPx;
    private int selection;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radiusPx = dpToPx(6);
    }

    public void setCount(int count) {
        this.count = Math.max(0, count);
        requestLayout();
        invalidate();
    }

    public void setRadius(int radiusDp) {
        radiusPx = dpToPx(Math.max(0, radiusDp));
        requestLayout();
        invalidate();
    }

    public void setSelection(int position) {
        if (position < 0 || position >= count) {
            return;
        }
        selection = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padding = dpToPx(PADDING_DP);
        int width = count == 0 ? 0 : count * 2 * radiusPx + (count - 1) * padding;
        width += getPaddingLeft() + getPaddingRight();
        int height = 2 * radiusPx + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int padding = dpToPx(PADDING_DP);
        int cy = getPaddingTop() + radiusPx;
        for (int i = 0; i < count; i++) {
            int cx = getPaddingLeft() + radiusPx + i * (2 * radiusPx + padding);
            paint.setColor(i == selection ? SELECTED_COLOR : UNSELECTED_COLOR);
            canvas.drawCircle(cx, cy, radiusPx, paint);
        }
    }

    private int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
