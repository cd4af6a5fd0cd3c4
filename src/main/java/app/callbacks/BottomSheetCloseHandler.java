/*
 * Closes the bottom sheet on an emitted Integer and, when a conversation screen exists, starts a
 * fresh chat and waits for the "group_chatMoreButton" view.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.activity.MainActivity;

import io.reactivex.functions.Consumer;

public final class BottomSheetCloseHandler implements Consumer
{
	public BottomSheetCloseHandler(final MainActivity activity)
	{
		this.activity = activity;
	}

	public final MainActivity activity;

	@Override
	public void accept(final Object o) throws Exception
	{
		Integer loginMode = (Integer) o;
		activity.bottomSheet.collapse();
		ConversationFragment conversationFragment = MainActivity.conversationFragment;
		// MainActivity.conversationFragment is a static that can be null; without a fragment only
		// the sheet collapse happens.
		if(conversationFragment != null)
		{
			conversationFragment.startNewChat(null);
			activity.waitForReady(null, "group_chatMoreButton");
		}
	}
}
