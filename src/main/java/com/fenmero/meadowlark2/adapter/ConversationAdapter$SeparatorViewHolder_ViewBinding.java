/*
 * Finds the separator's single text view by id in the item view and stores it, cast to
 * LarkTextView, on the SeparatorViewHolder, which the adapter fills from the node's text.
 */
package com.fenmero.meadowlark2.adapter;

import android.view.View;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.larkBasics.LarkTextView;

public class ConversationAdapter$SeparatorViewHolder_ViewBinding implements Unbinder {
  public ConversationAdapter$SeparatorViewHolder_ViewBinding(ConversationAdapter.SeparatorViewHolder target, View source) {
    target.text = Utils.castView(
        Utils.findRequiredView(source, R.id.text, "field 'text'"),
        R.id.text, "field 'text'", LarkTextView.class);
  }

  @Override
  public void unbind() {}
}
