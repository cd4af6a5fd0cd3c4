/*
 * Fills the adapter's chart colors and its metric and imperial weight-unit labels from the source
 * view's context resources; no views are looked up, so unbind has nothing to release.
 */
package com.fenmero.meadowlark2.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;

import com.fenmero.meadowlark2.R;

public class WeightDataTabAdapter_ViewBinding implements Unbinder {
  @Deprecated
  public WeightDataTabAdapter_ViewBinding(WeightDataTabAdapter target, View source) {
    Context context = source.getContext();
    Resources res = context.getResources();
    target.pointColor = ContextCompat.getColor(context, R.color.primary);
    target.axisColor = ContextCompat.getColor(context, android.R.color.black);
    target.kg = res.getString(R.string.weight_units_metric);
    target.lb = res.getString(R.string.weight_units_imperial);
  }

  @Override
  public void unbind() {}
}
