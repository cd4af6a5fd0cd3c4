/*
 * Copies the gray axis and line colors and the pixel sizes from resources into the public fields
 * of TimeSeriesChartView. ButterKnife.bind runs this when initViews is called. Only primitive
 * values are copied, so unbind has nothing to release.
 */
package com.fenmero.meadowlark2.view.chart;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;

import com.fenmero.meadowlark2.R;

public class TimeSeriesChartView_ViewBinding implements Unbinder {
  @Deprecated
  @SuppressWarnings({"unchecked", "UnusedParameters"})
  public TimeSeriesChartView_ViewBinding(TimeSeriesChartView target, View source) {
    Context context = source.getContext();
    Resources res = context.getResources();
    target.axisColor = ContextCompat.getColor(context, android.R.color.darker_gray);
    target.lineColor = ContextCompat.getColor(context, android.R.color.darker_gray);
    ContextCompat.getColor(context, R.color.primary);
    // getDimension returns each size already scaled to pixels for the current display, which is
    // the unit onDraw works in.
    target.halfTriangleSize = res.getDimension(R.dimen.half_triangle_size);
    target.textSize = res.getDimension(R.dimen.text_size_medium);
    target.axisTextSize = res.getDimension(R.dimen.text_size_extra_small);
    target.lineWidth = res.getDimension(R.dimen.chart_line_width);
    target.graphMarginX = res.getDimension(R.dimen.timeline_chart_x_margin);
    target.graphMarginY = res.getDimension(R.dimen.time_series_chart_y_margin);
  }

  @Override public void unbind() {
  }
}
