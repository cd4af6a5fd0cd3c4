/*
 * Fills the four view fields of a LarkViewHolder from its inflated item view, one lookup per
 * field. Each lookup finds a required child by id and casts it to the field's declared type, and
 * the description string names the field so a missing or mistyped view can be reported by name.
 * unbind is empty, as no reference is kept.
 */
package com.fenmero.meadowlark2.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.WrapWidthTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class ConversationAdapter$LarkViewHolder_ViewBinding implements Unbinder {
  public ConversationAdapter$LarkViewHolder_ViewBinding(ConversationAdapter.LarkViewHolder target, View source) {
    // All four lookups run while the holder is being built, so a layout without any of these ids
    // fails at holder creation, not at bind time.
    target.attachments = Utils.castView(
        Utils.findRequiredView(source, R.id.attachments, "field 'attachments'"),
        R.id.attachments, "field 'attachments'", FrameLayout.class);
    target.hiddenButton = Utils.castView(
        Utils.findRequiredView(source, R.id.hidden_button, "field 'hiddenButton'"),
        R.id.hidden_button, "field 'hiddenButton'", ImageView.class);
    target.larkText = Utils.castView(
        Utils.findRequiredView(source, R.id.lark_text, "field 'larkText'"),
        R.id.lark_text, "field 'larkText'", WrapWidthTextView.class);
    target.avatar = Utils.castView(
        Utils.findRequiredView(source, R.id.avatar, "field 'avatar'"),
        R.id.avatar, "field 'avatar'", CircleImageView.class);
  }

  @Override
  public void unbind() {}
}
