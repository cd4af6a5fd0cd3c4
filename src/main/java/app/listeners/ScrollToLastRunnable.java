/*
 * Scrolls a list to its last item when the fully visible items stop short of the end. It then
 * replaces the attach listener with a ScrolledToEndListener. Positions come from the layout
 * manager, the item count from the attach listener's adapter, and that adapter's
 * scrollToStartOnUpdate flag is set once the scroll starts.
 */
package app.listeners;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmero.meadowlark2.adapter.ScrollToLastAttachListener;
import com.fenmero.meadowlark2.adapter.ScrolledToEndListener;

public final class ScrollToLastRunnable implements Runnable {
	public final RecyclerView recyclerView;
	public final LinearLayoutManager layoutManager;
	public final ScrollToLastAttachListener attachListener;
	
	public ScrollToLastRunnable(ScrollToLastAttachListener attachListener, LinearLayoutManager layoutManager, RecyclerView recyclerView) {
		this.attachListener = attachListener;
		this.layoutManager = layoutManager;
		this.recyclerView = recyclerView;
	}
	@Override
	public final void run() {
		int startPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
		int endPosition = layoutManager.findLastCompletelyVisibleItemPosition();
		// Both positions are -1 when no item is fully visible, so nothing happens then. With 10
		// nodes and item 7 the last fully visible, 7 < 9 and the scroll runs; with item 9 visible
		// it does not.
		if (startPosition >= 0 && endPosition >= 0 && endPosition < attachListener.adapter.nodes.size() - 1) {
			// The attach listener is detached here, and a ScrolledToEndListener is added in its
			// place after the scroll starts.
			recyclerView.removeOnChildAttachStateChangeListener(attachListener);
			recyclerView.smoothScrollToPosition(attachListener.adapter.getItemCount() - 1);
			recyclerView.addOnScrollListener(new ScrolledToEndListener(attachListener, recyclerView, layoutManager));
			attachListener.adapter.scrollToStartOnUpdate = true;
		}
	}
}
