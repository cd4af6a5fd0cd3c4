/*
 * Looks up the loading row's bubble and icon and stores them on a LoadingViewHolder, so the
 * adapter can set both alphas together when the row is bound; each id must exist with a matching
 * view type.
 */
package com.fenmero.meadowlark2.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;

public class ConversationAdapter$LoadingViewHolder_ViewBinding implements Unbinder {
  public ConversationAdapter$LoadingViewHolder_ViewBinding(ConversationAdapter.LoadingViewHolder target, View source) {
    target.bubble = Utils.castView(
        Utils.findRequiredView(source, R.id.bubble, "field 'bubble'"),
        R.id.bubble, "field 'bubble'", RelativeLayout.class);
    target.icon = Utils.castView(
        Utils.findRequiredView(source, R.id.icon, "field 'icon'"),
        R.id.icon, "field 'icon'", FrameLayout.class);
  }

  @Override
  public void unbind() {}
}
