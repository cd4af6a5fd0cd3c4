/*
 * Sets a SleepDataTabFragment's list from its inflated view. The lookup fails if R.id.list is
 * missing or is not a RecyclerView.
 */
package com.fenmero.meadowlark2.activity.datatab;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;

public class SleepDataTabFragment_ViewBinding implements Unbinder {
  public SleepDataTabFragment_ViewBinding(SleepDataTabFragment target, View source) {
    target.list = Utils.castView(Utils.findRequiredView(source, R.id.list, "field 'list'"), R.id.list, "field 'list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
