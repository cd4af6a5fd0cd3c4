/*
 * Fills a topic title holder's text field from the text id in ButterKnife's R class, throwing if
 * the view is missing or is not a LarkTextView; unbind does nothing.
 */
package com.fenmero.meadowlark2.adapter;

import android.view.View;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.larkBasics.LarkTextView;

public class UserDrivenConversationAdapter$TitleViewHolder_ViewBinding implements Unbinder {
  public UserDrivenConversationAdapter$TitleViewHolder_ViewBinding(
      UserDrivenConversationAdapter.TitleViewHolder target, View source) {
    target.text = Utils.castView(Utils.findRequiredView(source, R.id.text, "field 'text'"), R.id.text, "field 'text'", LarkTextView.class);
  }

  @Override
  public void unbind() {}
}
