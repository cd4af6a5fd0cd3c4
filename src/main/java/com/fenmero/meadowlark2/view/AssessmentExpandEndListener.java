/*
 * Marks a meal assessment item as shown once its expand animation ends; until then shown keeps its
 * earlier value, the reverse of the collapse listener.
 */
package com.fenmero.meadowlark2.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class AssessmentExpandEndListener extends AnimatorListenerAdapter
{

    public final MealAssessmentListItemView itemView;

    @Override
    public void onAnimationEnd(Animator animator)
    {
        super.onAnimationEnd(animator);
        itemView.shown = true;
    }

    public AssessmentExpandEndListener(MealAssessmentListItemView mealassessmentlistitemview)
    {
        itemView = mealassessmentlistitemview;
    }
}
