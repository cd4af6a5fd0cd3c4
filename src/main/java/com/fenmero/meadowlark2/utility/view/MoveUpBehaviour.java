/*
 * Keeps a view clear of a Snackbar inside a CoordinatorLayout. The view is lifted by however much
 * of the Snackbar shows, and animates back once the Snackbar is removed.
 */
package com.fenmero.meadowlark2.utility.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.fenmero.meadowlark2.utility.AnimationUtils;

public class MoveUpBehaviour extends CoordinatorLayout.Behavior<View> {
    public MoveUpBehaviour() {
    }

    public MoveUpBehaviour(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // min clamps to zero, so the view only ever moves up. Example: a 150 px Snackbar fully
        // shown (translation 0) gives -150, and one half slid in (translation 75) gives -75.
        float translationY = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
        child.setTranslationY(translationY);
        return true;
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, View child, View dependency) {
        child.animate()
                .translationY(0)
                .setInterpolator(AnimationUtils.interpolator)
                .setDuration(225)
                .start();
    }
}
