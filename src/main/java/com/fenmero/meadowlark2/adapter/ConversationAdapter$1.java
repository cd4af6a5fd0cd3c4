package com.fenmero.meadowlark2.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The child-attach listener that ConversationAdapter registers on its list; its body is the
 * anonymous subclass in the adapter's constructor. It holds the adapter in adapter, which
 * ScrollToLastRunnable and ConversationAdapter$1$1 read; the name this$0 would clash with the
 * outer-instance field that javac gives that anonymous subclass.
 */
public abstract class ConversationAdapter$1 implements RecyclerView.OnChildAttachStateChangeListener {
    public final ConversationAdapter adapter;

    public ConversationAdapter$1(ConversationAdapter adapter) {
        this.adapter = adapter;
    }
}
