/*
 * Completes a one-time switch to end-following mode for the adapter reached through the attach
 * listener. onScrolled sets a latch once the last adapter position is fully visible, and the latch
 * is never cleared; the next idle state then unregisters the listener from the stored RecyclerView
 * and sets both the adapter's scrollToEndOnUpdate and the layout manager's stack-from-end to true.
 * After that, the adapter's autoScroll jumps straight to the last position on each update.
 */
package com.fenmero.meadowlark2.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Waits until the list has been scrolled to its last item and has come to rest, then removes
 * itself and turns scrolling to the end back on.
 */
public class ScrolledToEndListener extends RecyclerView.OnScrollListener {
    public boolean scrolledToEnd;

    public final RecyclerView recyclerView;
    public final LinearLayoutManager layoutManager;
    public final ScrollToLastAttachListener attachListener;

    public ScrolledToEndListener(ScrollToLastAttachListener attachListener, 
                                 RecyclerView recyclerView,
                                 LinearLayoutManager layoutManager) 
    {
        this.attachListener = attachListener;
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(final RecyclerView rv, final int newState) {
        if (scrolledToEnd && newState == RecyclerView.SCROLL_STATE_IDLE) {
            recyclerView.removeOnScrollListener(this);
            // The assignment is the argument: the flag is set to true and that same true is passed
            // to setStackFromEnd. Removing the listener first makes this run at most once per
            // registration.
            layoutManager.setStackFromEnd(attachListener.adapter.scrollToEndOnUpdate = true);       
        }
    }

    @Override
    public void onScrolled(final RecyclerView rv, final int dx, final int dy) {
        // With 10 items, position 9 must be fully visible; a partly shown last row does not count.
        if (layoutManager.findLastCompletelyVisibleItemPosition() == attachListener.adapter.getItemCount() - 1) {
            scrolledToEnd = true;
        }
    }
}
