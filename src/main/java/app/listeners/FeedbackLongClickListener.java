/*
 * On a long press, shows a long snackbar in the conversation fragment's content view whose action
 * opens the feedback flow through FeedbackMailClickListener.
 */
package app.listeners;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.ConversationFragment;

import app.callbacks.FeedbackMailClickListener;

public final class FeedbackLongClickListener implements View.OnLongClickListener {
	public final ConversationFragment fragment;

	public FeedbackLongClickListener(ConversationFragment fragment) { this.fragment = fragment; }

	@Override
	public final boolean onLongClick(View v) {
		final int duration = Snackbar.LENGTH_LONG;
		// The snackbar is anchored to fragment.content, so that view has to be in place when the
		// long press happens.
		Snackbar snackbar = Snackbar.make(fragment.content, R.string.send_feedback_title, duration);
		View.OnClickListener listener = new FeedbackMailClickListener(fragment);
		snackbar.setAction(snackbar.getContext().getText(R.string.send_feedback), listener);
		// The action text takes the app's primary color, resolved from the fragment's context.
		snackbar.setActionTextColor(ContextCompat.getColor(fragment.getContext(), R.color.primary));
		snackbar.show();
		// Returning true marks the long press as consumed, so no ordinary click follows it.
		return true;
	}
}
