/*
 * Assigns OptionsListActivity's toolbar and list fields from its inflated layout, throwing if
 * either id is missing or its view is not a Toolbar or RecyclerView respectively; ButterKnife.bind
 * in the activity calls this constructor.
 */
package com.fenmero.meadowlark2.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;

public class OptionsListActivity_ViewBinding implements Unbinder {

  public OptionsListActivity_ViewBinding(OptionsListActivity optionsListActivity, View view) {
    optionsListActivity.toolbar = Utils.castView(Utils.findRequiredView(view, R.id.toolbar, "field 'toolbar'"), R
        .id.toolbar, "field 'toolbar'", Toolbar.class);
    optionsListActivity.list = Utils.castView(Utils.findRequiredView(view, R.id.list, "field 'list'"), R.id
        .list, "field 'list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // The bound views are not released.
  }
}
