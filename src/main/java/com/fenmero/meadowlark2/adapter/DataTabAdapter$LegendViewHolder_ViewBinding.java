/*
 * Sets a LegendViewHolder's legend field to the required child with the legend id, cast to
 * LarkTextView; a layout without that child makes the lookup fail when the holder is built.
 */
package com.fenmero.meadowlark2.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;

public class DataTabAdapter$LegendViewHolder_ViewBinding implements Unbinder {
  public DataTabAdapter$LegendViewHolder_ViewBinding(DataTabAdapter.LegendViewHolder target, View source) {
    target.legend = Utils.castView(
        Utils.findRequiredView(source, R.id.legend, "field 'legend'"),
        R.id.legend, "field 'legend'", LarkTextView.class);
  }

  @Override
  public void unbind() {}
}
