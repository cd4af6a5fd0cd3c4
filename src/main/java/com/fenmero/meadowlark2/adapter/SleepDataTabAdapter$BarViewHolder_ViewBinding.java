/*
 * Fills the five view fields of a sleep bar row holder. Each child is looked up by id under the
 * row's root view and cast to its expected type. ButterKnife's Utils throws if an id is absent or
 * the view has the wrong class, so the layout must contain all five. The date field is read from
 * the date_day_of_month id. unbind does nothing, so the holder keeps its views.
 */
package com.fenmero.meadowlark2.adapter;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;

public class SleepDataTabAdapter$BarViewHolder_ViewBinding implements Unbinder {
  public SleepDataTabAdapter$BarViewHolder_ViewBinding(SleepDataTabAdapter.BarViewHolder target,
      View source) {
    target.bar = Utils.castView(Utils.findRequiredView(source, R.id.bar, "field 'bar'"), R.id.bar, "field 'bar'", FrameLayout.class);
    target.amount = Utils.castView(Utils.findRequiredView(source, R.id.amount, "field 'amount'"), R.id.amount, "field 'amount'", LarkTextView.class);
    target.date = Utils.castView(Utils.findRequiredView(source, R.id.date_day_of_month, "field 'date'"), R.id.date_day_of_month, "field 'date'", LarkTextView.class);
    target.dayOfWeek = Utils.castView(Utils.findRequiredView(source, R.id.day_of_week, "field 'dayOfWeek'"), R.id.day_of_week, "field 'dayOfWeek'", LarkTextView.class);
    target.timeZone = Utils.castView(Utils.findRequiredView(source, R.id.time_zone, "field 'timeZone'"), R.id.time_zone, "field 'timeZone'", LarkTextView.class);
  }

  @Override
  public void unbind() {}
}
