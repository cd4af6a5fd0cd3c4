/*
 * Fills the icon, text and unlock button fields of a topic item holder by looking each up by id
 * under the row view and casting it; a missing id or wrong type throws. The imported R is
 * ButterKnife's, so icon and text use its ids, matching the holder's annotations, while the unlock
 * button uses the app's own id.
 */
package com.fenmero.meadowlark2.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.larkBasics.LarkButton;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;

public class UserDrivenConversationAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  public UserDrivenConversationAdapter$ItemViewHolder_ViewBinding(
      UserDrivenConversationAdapter.ItemViewHolder target, View source) {
    target.icon = Utils.castView(Utils.findRequiredView(source, R.id.icon, "field 'icon'"), R.id.icon, "field 'icon'", ImageView.class);
    target.text = Utils.castView(Utils.findRequiredView(source, R.id.text, "field 'text'"), R.id.text, "field 'text'", LarkTextView.class);
    target.unlockButton = Utils.castView(Utils.findRequiredView(source, com.fenmero.meadowlark2.R.id.unlock_button, "field 'unlockButton'"), com.fenmero.meadowlark2.R.id.unlock_button, "field 'unlockButton'", LarkButton.class);
  }

  @Override
  public void unbind() {}
}
