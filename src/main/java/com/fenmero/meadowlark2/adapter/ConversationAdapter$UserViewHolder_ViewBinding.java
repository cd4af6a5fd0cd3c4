/*
 * Stores the user row's text container and its wrap-width text view on a UserViewHolder. Both are
 * required: a layout lacking either id, or holding a view of another type there, fails when the
 * holder is built. The adapter writes the text and shows the container at bind time.
 */
package com.fenmero.meadowlark2.adapter;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.WrapWidthTextView;

public class ConversationAdapter$UserViewHolder_ViewBinding implements Unbinder {
  public ConversationAdapter$UserViewHolder_ViewBinding(ConversationAdapter.UserViewHolder target, View source) {
    target.userTextContainer = Utils.castView(
        Utils.findRequiredView(source, R.id.user_text_container, "field 'userTextContainer'"),
        R.id.user_text_container, "field 'userTextContainer'", FrameLayout.class);
    target.userText = Utils.castView(
        Utils.findRequiredView(source, R.id.user_text, "field 'userText'"),
        R.id.user_text, "field 'userText'", WrapWidthTextView.class);
  }

  @Override
  public void unbind() {}
}
