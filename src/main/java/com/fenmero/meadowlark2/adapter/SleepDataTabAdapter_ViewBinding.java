/*
 * Resolves the sleep adapter's four colors and four dimensions from the source view's context and
 * writes them into its fields. ButterKnife.bind in the adapter's constructor runs it against the
 * activity's decor view. Colors come through ContextCompat, and dimensions are converted to whole
 * pixel sizes, which is why the adapter sets text sizes in pixel units. unbind does nothing.
 */
package com.fenmero.meadowlark2.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;

import com.fenmero.meadowlark2.R;

public class SleepDataTabAdapter_ViewBinding implements Unbinder {
  @Deprecated
  public SleepDataTabAdapter_ViewBinding(SleepDataTabAdapter target, View source) {
    Context context = source.getContext();
    Resources res = context.getResources();
    target.purple = ContextCompat.getColor(context, R.color.purple);
    target.accent = ContextCompat.getColor(context, R.color.accent);
    target.textSecondary = ContextCompat.getColor(context, android.R.color.secondary_text_light);
    target.textTertiary = ContextCompat.getColor(context, android.R.color.tertiary_text_light);
    target.activityMargin = res.getDimensionPixelSize(R.dimen.activity_margin);
    target.dateItemWidth = res.getDimensionPixelSize(R.dimen.date_item_width);
    target.textSizeSmall = res.getDimensionPixelSize(R.dimen.text_size_small);
    target.textSizeFullMedium = res.getDimensionPixelSize(R.dimen.text_size_full_medium);
  }

  @Override
  public void unbind() {}
}
