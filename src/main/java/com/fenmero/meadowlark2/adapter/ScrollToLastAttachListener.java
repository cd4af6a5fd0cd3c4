package com.fenmero.meadowlark2.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The child-attach listener that ConversationAdapter registers on its list; its body is the
 * anonymous subclass in the adapter's constructor. It holds the adapter in adapter, which
 * ScrollToLastRunnable and ScrolledToEndListener read.
 */
public abstract class ScrollToLastAttachListener implements RecyclerView.OnChildAttachStateChangeListener {
    public final ConversationAdapter adapter;

    public ScrollToLastAttachListener(ConversationAdapter adapter) {
        this.adapter = adapter;
    }
}
