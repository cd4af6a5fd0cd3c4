/*
 * Fills the two fields of a TitleViewHolder from its header view before the holder's constructor
 * goes on to set their text and visibility, so both must be present at that point. The lookups
 * also require a LinearLayout child with the layout id, so a header without it fails at creation.
 */
package com.fenmero.meadowlark2.adapter;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkImageView;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;

import java.util.Objects;

public class DataTabAdapter$TitleViewHolder_ViewBinding implements Unbinder {
  public DataTabAdapter$TitleViewHolder_ViewBinding(DataTabAdapter.TitleViewHolder target, View source) {
    LinearLayout layout = Utils.castView(
        Utils.findRequiredView(source, R.id.layout, "field 'layout'"),
        R.id.layout, "field 'layout'", LinearLayout.class);
    Objects.requireNonNull(target);
    target.titleView = Utils.castView(
        Utils.findRequiredView(source, R.id.title_view, "field 'titleView'"),
        R.id.title_view, "field 'titleView'", LarkTextView.class);
    target.chatBubble = Utils.castView(
        Utils.findRequiredView(source, R.id.chat_bubble, "field 'chatBubble'"),
        R.id.chat_bubble, "field 'chatBubble'", LarkImageView.class);
  }

  @Override
  public void unbind() {}
}
