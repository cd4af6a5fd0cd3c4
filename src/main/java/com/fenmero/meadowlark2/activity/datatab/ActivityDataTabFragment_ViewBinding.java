/*
 * Fills an ActivityDataTabFragment's fields from its inflated view. The list is found by R.id.list
 * and fails if it is absent or not a RecyclerView. The two colors are resolved as ints through the
 * view's own context, so they follow that context's theme and configuration.
 */
package com.fenmero.meadowlark2.activity.datatab;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;

public class ActivityDataTabFragment_ViewBinding implements Unbinder {
  public ActivityDataTabFragment_ViewBinding(ActivityDataTabFragment target, View source) {
    target.list = Utils.castView(Utils.findRequiredView(source, R.id.list, "field 'list'"), R.id.list, "field 'list'", RecyclerView.class);
    Context context = source.getContext();
    target.black = ContextCompat.getColor(context, R.color.black_low_transparency);
    target.primary = ContextCompat.getColor(context, R.color.primary);
  }

  @Override
  public void unbind() {
  }
}
