package app.listeners;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmero.meadowlark2.adapter.ConversationAdapter$1;
import com.fenmero.meadowlark2.adapter.ConversationAdapter$1$1;

/**
 * Jumps the conversation to its last item when the list end is not yet in view.
 */
public final class ScrollToLastRunnable implements Runnable {
	public final RecyclerView recyclerView;
	public final LinearLayoutManager layoutManager;
	public final ConversationAdapter$1 scrollListener;
	
	public ScrollToLastRunnable(ConversationAdapter$1 scrollListener, LinearLayoutManager layoutManager, RecyclerView recyclerView) {
		this.scrollListener = scrollListener;
		this.layoutManager = layoutManager;
		this.recyclerView = recyclerView;
	}
	@Override
	public final void run() {
		ConversationAdapter$1 listener = scrollListener;
		int startPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
		int endPosition = layoutManager.findLastCompletelyVisibleItemPosition();
		// Skips the jump when either position is negative or the end already reaches the last
		// item. With 10 items, an end of 8 jumps and an end of 9 does not.
		if (startPosition >= 0 && endPosition >= 0 && endPosition < listener.adapter.nodes.size() - 1) {
			recyclerView.removeOnChildAttachStateChangeListener(listener);
			recyclerView.smoothScrollToPosition(listener.adapter.getItemCount() - 1);
			recyclerView.addOnScrollListener(new ConversationAdapter$1$1(listener, recyclerView, layoutManager));
			// Set only when the jump actually ran.
			listener.adapter.scrollToStartOnUpdate = true;
		}
	}
}
