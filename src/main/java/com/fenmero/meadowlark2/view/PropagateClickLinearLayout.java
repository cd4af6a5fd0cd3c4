/*
 * Turns a press anywhere on this layout into a click on the leaf view under the finger. On
 * press-down, propagateClick walks the children in index order, shifts the point into each nested
 * group's coordinates, clicks the first leaf whose bounds hold it and shows that leaf's ripple.
 */
package com.fenmero.meadowlark2.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.foodlog.RippleResetRunnable;

/**
 * Overrides onTouchEvent to pass the touch to its children.
 */
public class PropagateClickLinearLayout extends LinearLayoutCompat {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    public PropagateClickLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PropagateClickLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every other event is consumed without action, so moves and releases never cause a second
        // click.
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN)
            return true;
        // Returning false when nothing was hit means this view gets no further events of that
        // gesture.
        return propagateClick(this, event.getX(), event.getY());
    }

    public final boolean propagateClick(ViewGroup parent, float x, float y) {
        for(int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof  ViewGroup) {
                // Child positions are relative to the parent, so the point is shifted into the
                // child's frame; e.g. x 120 over a child at x 100 becomes 20.
                if (propagateClick((ViewGroup) child, x - child.getX(), y - child.getY()))
                    return true;
            } else {
                float left = child.getX();
                float right = child.getX() + child.getWidth();
                // Edges count as inside, so a point on a shared border goes to the earlier child.
                boolean withinHorizontalBounds = left <= x && x <= right;

                float top = child.getY();
                float bottom = child.getY() + child.getHeight();
                boolean withinVerticalBounds = top <= y && y <= bottom;

                if (withinHorizontalBounds && withinVerticalBounds) {
                    child.performClick();
                    Drawable background = child.getBackground();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && background instanceof RippleDrawable) {
                        RippleDrawable rippleDrawable = (RippleDrawable) background;
                        // The touch never reached the child, so its ripple is set to pressed by
                        // hand; the posted RippleResetRunnable runs after this event is handled.
                        rippleDrawable.setState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled});
                        child.post(new RippleResetRunnable(rippleDrawable));
                    }
                    return true;
                }
            }
        }
        return false;
    }
}
