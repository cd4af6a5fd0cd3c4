/*
 * Binds the single chart view of a ChartViewHolder: the child with that id must exist in the item
 * view and be a TimeSeriesChartView, or holder creation fails.
 */
package com.fenmero.meadowlark2.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.view.chart.TimeSeriesChartView;

public class DataTabAdapter$ChartViewHolder_ViewBinding implements Unbinder {
  public DataTabAdapter$ChartViewHolder_ViewBinding(DataTabAdapter.ChartViewHolder target, View source) {
    target.chart = Utils.castView(
        Utils.findRequiredView(source, R.id.chart, "field 'chart'"),
        R.id.chart, "field 'chart'", TimeSeriesChartView.class);
  }

  @Override
  public void unbind() {}
}
