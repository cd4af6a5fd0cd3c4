/*
 * Hides an expandable frame once its collapse animation ends and clears the owning item's shown
 * flag, so the flag stays true for the whole animation and turns false only when the frame is
 * gone.
 */
package com.fenmero.meadowlark2.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.FrameLayout;

public class AssessmentCollapseEndListener  extends AnimatorListenerAdapter
{

    public final MealAssessmentListItemView itemView;
    public final FrameLayout layout;

    @Override
    public void onAnimationEnd(Animator animator)
    {
        super.onAnimationEnd(animator);
        layout.setVisibility(View.GONE);
        itemView.shown = false;
    }

    public AssessmentCollapseEndListener(MealAssessmentListItemView mealassessmentlistitemview, FrameLayout framelayout)
    {
        itemView = mealassessmentlistitemview;
        layout = framelayout;
    }
}
