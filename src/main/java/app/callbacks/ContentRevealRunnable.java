/*
 * Reveals the start-up content once the activity's container is ready. On Lollipop and later, for
 * an attached view, it runs a circular reveal whose completion is handled by
 * ContentRevealAnimatorListener. In every other case it shows the content at once and schedules
 * StartUpButtonShowRunnable.
 */
package app.callbacks;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

import androidx.core.view.ViewCompat;

import com.fenmero.meadowlark2.activity.StartUpActivity;
import com.fenmero.meadowlark2.activity.ContentRevealAnimatorListener;
import com.fenmero.meadowlark2.utility.AnimationUtils;

import java.util.concurrent.atomic.AtomicInteger;

public final class ContentRevealRunnable extends Object implements Runnable
{
    public ContentRevealRunnable(final StartUpActivity activity)
    {
        super();
        this.activity = activity;
    }

	public final StartUpActivity activity;

	@Override
	public void run()
	{
		// Layout changes for appearing children share the standard interpolator whichever path is
		// taken below.
		activity.container.getLayoutTransition().setInterpolator(LayoutTransition.CHANGE_APPEARING, AnimationUtils.standardInterpolator);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			View mContent = activity.content;
			Animator mContentAnim;
			// The reveal is only built for a view attached to a window; a detached view falls
			// through to the plain fallback.
			if(ViewCompat.isAttachedToWindow(mContent))
			{
				int w = mContent.getWidth() / 2;
				int h = mContent.getHeight() / 2;
				// The radius is the distance from the centre to a corner, so the circle ends up
				// covering the whole view. For a 1080×1920 view, w=540 and h=960, giving about
				// 1101.4.
				float maxDim = (float) Math.hypot(w, h);
				mContentAnim = ViewAnimationUtils.createCircularReveal(mContent, w, h, 0.0F, maxDim);
				mContentAnim.setInterpolator(AnimationUtils.standardInterpolator);
			}
			else
			{
				mContentAnim = null;
			}

			if(mContentAnim != null)
			{
				mContentAnim.addListener(new ContentRevealAnimatorListener(activity));
				mContentAnim.setDuration(375L);
				mContentAnim.start();
				return;
			}
		}

		//Fallback when no reveal animator could be made
		activity.content.setVisibility(View.VISIBLE);
		// With no reveal animation, the start-up button runs from a 225 ms delayed post on the
		// content view.
		activity.content.postDelayed(new StartUpButtonShowRunnable(activity), 225);
    }
}
