/*
 * Binds a weight row holder by looking up the required date, amount and units views by id in the
 * row view, casting each to LarkTextView and assigning it to the holder's public field.
 */
package com.fenmero.meadowlark2.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;

public class WeightDataTabAdapter$WeightViewHolder_ViewBinding implements Unbinder {
  public WeightDataTabAdapter$WeightViewHolder_ViewBinding(WeightDataTabAdapter.WeightViewHolder target, View source) {
    target.date = Utils.castView(Utils.findRequiredView(source, R.id.date, "field 'date'"), R.id.date, "field 'date'", LarkTextView.class);
    target.amount = Utils.castView(Utils.findRequiredView(source, R.id.amount, "field 'amount'"), R.id.amount, "field 'amount'", LarkTextView.class);
    target.units = Utils.castView(Utils.findRequiredView(source, R.id.units, "field 'units'"), R.id.units, "field 'units'", LarkTextView.class);
  }

  /**
   * Nothing is held, so there is nothing to release.
   */
  @Override
  public void unbind() {}
}
