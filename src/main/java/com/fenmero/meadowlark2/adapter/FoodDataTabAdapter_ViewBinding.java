/*
 * Fills FoodDataTabAdapter's five colour ints from resources through the Context of the given
 * view; no views are looked up.
 */
package com.fenmero.meadowlark2.adapter;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;

import com.fenmero.meadowlark2.R;

public class FoodDataTabAdapter_ViewBinding implements Unbinder {
  /**
   * Only source's Context is used, which is why the adapter can pass its window's decor view.
   */
  @Deprecated
  public FoodDataTabAdapter_ViewBinding(FoodDataTabAdapter target, View source) {
    Context context = source.getContext();
    target.primary = ContextCompat.getColor(context, R.color.primary);
    target.yellow = ContextCompat.getColor(context, R.color.yellow);
    target.accent = ContextCompat.getColor(context, R.color.accent);
    target.grey = ContextCompat.getColor(context, R.color.grey_400);
    target.textSecondary = ContextCompat.getColor(context, android.R.color.secondary_text_light);
  }

  @Override
  public void unbind() {
  }
}
