/*
 * Fills a VerticalBarChartView's drawing settings from resources: black as its default colour, and
 * its text size and line width from dimension resources, which getDimension returns in pixels.
 */
package com.fenmero.meadowlark2.view.chart;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;

import com.fenmero.meadowlark2.R;

public class VerticalBarChartView_ViewBinding implements Unbinder {
  @Deprecated
  public VerticalBarChartView_ViewBinding(VerticalBarChartView target, View source) {
    Context context = source.getContext();
    Resources res = context.getResources();
    target.defaultColor = ContextCompat.getColor(context, android.R.color.black);
    target.textSize = res.getDimension(R.dimen.text_size_medium);
    target.lineWidth = res.getDimension(R.dimen.chart_line_width);
  }

  /**
   * Nothing to release, since binding only copied plain values into the target.
   */
  @Override
  public void unbind() {}
}
