package com.fenmero.meadowlark2.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class MealAssessmentListItemView$1 extends AnimatorListenerAdapter
{

    public final MealAssessmentListItemView itemView;

    @Override
    public void onAnimationEnd(Animator animator)
    {
        super.onAnimationEnd(animator);
        // Set only once the reveal animation has finished, so shown stays false while it is still
        // running.
        itemView.shown = true;
    }

    public MealAssessmentListItemView$1(MealAssessmentListItemView mealassessmentlistitemview)
    {
        itemView = mealassessmentlistitemview;
    }
}
