/*
 * Waits for a user row to attach to the conversation list and starts the option reveal on it. The
 * first attached child whose holder is a UserViewHolder is handled, and the listener removes
 * itself so no later row is handled. That row is made invisible and an OptionRevealAnimator is
 * posted to it with this listener, the view to show and the emitter; OptionRevealEndListener later
 * reaches the fragment through this listener's field.
 */
package com.fenmero.meadowlark2.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmero.meadowlark2.adapter.ConversationAdapter;

import io.reactivex.CompletableEmitter;

import java.util.List;

import app.callbacks.OptionRevealAnimator;

public class UserRowAttachListener implements RecyclerView.OnChildAttachStateChangeListener {
    public final ConversationFragment fragment;
    public final View showView;
    public final CompletableEmitter emitter;

    public UserRowAttachListener(ConversationFragment conversationFragment, View view, CompletableEmitter completableEmitter) {
        this.fragment = conversationFragment;
        this.showView = view;
        this.emitter = completableEmitter;
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        if (this.fragment.list.getChildViewHolder(view) instanceof ConversationAdapter.UserViewHolder) {
            // Removing the listener before doing anything else ensures that only one user row is
            // ever handled.
            this.fragment.list.removeOnChildAttachStateChangeListener(this);
            view.setVisibility(View.INVISIBLE);
            // Posting runs the reveal after the current layout pass, once the row has its
            // position.
            view.post(new OptionRevealAnimator(this, this.showView, view, this.emitter));
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
    }
}
