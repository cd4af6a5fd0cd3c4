package app.callbacks;

import android.animation.ValueAnimator;

import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.activity.ListPaddingUpdateListener;

import io.reactivex.functions.Action;

/**
 * Animates the list's bottom padding so that it makes room for the options view.
 */
public final class OptionsHeightAnimator implements Action
{
	public OptionsHeightAnimator(final ConversationFragment fragment)
	{
		this.fragment = fragment;
	}

	public final ConversationFragment fragment;

	@Override public void run()
	{
		// Runs from the list's current bottom padding to the base padding plus the options'
		// measured height. With padding 40, base 40 and height 300, it animates from 40 to 340.
		final ValueAnimator heightValueAnimator =
			ValueAnimator.ofInt(this.fragment.list.getPaddingBottom(),
				this.fragment.listBottomPadding + this.fragment.options.getHeight());
		// ListPaddingUpdateListener applies each animated value to the list; the animation itself
		// lasts 200 ms.
		heightValueAnimator.addUpdateListener(new ListPaddingUpdateListener(fragment));
		heightValueAnimator.setDuration(200);
		heightValueAnimator.start();
	}
}
