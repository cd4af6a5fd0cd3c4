/*
 * Binds the chart field of ActivityDataTabAdapter's chart row to the required
 * CumulativeLineChartView with id chart; onBindViewHolder configures this view on every bind, and
 * unbind does nothing.
 */
package com.fenmero.meadowlark2.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.view.chart.CumulativeLineChartView;

public class ActivityDataTabAdapter$ActivityChartViewHolder_ViewBinding implements Unbinder {
    public ActivityDataTabAdapter$ActivityChartViewHolder_ViewBinding(ActivityDataTabAdapter.ActivityChartViewHolder activityChartViewHolder, View view) {
        activityChartViewHolder.chart = Utils.castView(Utils.findRequiredView(view, R.id.chart, "field 'chart'"), R.id.chart, "field 'chart'", CumulativeLineChartView.class);
    }

    @Override
    public void unbind() {}
}
