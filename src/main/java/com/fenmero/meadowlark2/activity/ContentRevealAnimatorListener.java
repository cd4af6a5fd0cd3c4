/*
 * Animator listener for the start-up screen. When the animation starts it makes the activity's
 * content view visible. When it ends it posts a StartUpButtonRevealRunnable onto the button
 * container's queue, so that runnable runs on a later UI pass.
 */
package com.fenmero.meadowlark2.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import app.callbacks.StartUpButtonRevealRunnable;

public class ContentRevealAnimatorListener extends AnimatorListenerAdapter {
   public final StartUpActivity activity;

   public ContentRevealAnimatorListener(StartUpActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public void onAnimationEnd(Animator animator) {
      this.activity.buttonContainer.post(new StartUpButtonRevealRunnable(this));
   }

   @Override
   public void onAnimationStart(Animator animator) {
      this.activity.content.setVisibility(View.VISIBLE);
   }
}
