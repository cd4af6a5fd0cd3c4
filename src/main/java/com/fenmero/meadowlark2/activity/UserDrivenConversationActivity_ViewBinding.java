/*
 * Finds the required toolbar and list views in the given root and assigns them to the activity,
 * throwing through ButterKnife's Utils if either is missing or has another type.
 */
package com.fenmero.meadowlark2.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;

public class UserDrivenConversationActivity_ViewBinding implements Unbinder {
  public UserDrivenConversationActivity_ViewBinding(UserDrivenConversationActivity target, View source) {
    target.toolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'"),
        R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.list = Utils.castView(Utils.findRequiredView(source, R.id.list, "field 'list'"),
        R.id.list, "field 'list'", RecyclerView.class);
  }

  @Override
  public void unbind() {}
}
