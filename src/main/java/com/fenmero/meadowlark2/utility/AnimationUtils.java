package com.fenmero.meadowlark2.utility;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

/**
 * The app's motion curves and fades. Views that move within the screen ease in and out; views that
 * come in decelerate; views that leave accelerate.
 */
public class AnimationUtils {
    public static final Interpolator standardInterpolator = new FastOutSlowInInterpolator();
    public static final Interpolator slideInInterpolator = new LinearOutSlowInInterpolator();
    public static final Interpolator slideOutInterpolator = new FastOutLinearInInterpolator();

    public static final Interpolator interpolator = standardInterpolator;
    public static final Interpolator defaultInterpolator = standardInterpolator;
    public static final Interpolator EASE_DEFAULT = standardInterpolator;
    public static final Interpolator MOVE_INTERPOLATOR = standardInterpolator;
    public static final Interpolator enterInterpolator = slideInInterpolator;
    public static final Interpolator INPUT_HIDE_INTERPOLATOR = slideOutInterpolator;

    /**
     * Shows the view and fades it in from transparent over the duration in milliseconds.
     */
    public static void fadeIn(View view, int duration) {
        view.setAlpha(0.0F);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1.0F).setDuration(duration).setInterpolator(interpolator).setListener(null);
    }
}
