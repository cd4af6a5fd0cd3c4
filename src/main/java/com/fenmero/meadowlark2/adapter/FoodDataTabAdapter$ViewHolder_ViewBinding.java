/*
 * Fills the six view fields of a FoodDataTabAdapter.ViewHolder from an inflated food row. Each
 * view is found by its id and cast to the field's widget type. ButterKnife.bind in the holder's
 * constructor runs this.
 */
package com.fenmero.meadowlark2.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class FoodDataTabAdapter$ViewHolder_ViewBinding implements Unbinder {
  public FoodDataTabAdapter$ViewHolder_ViewBinding(FoodDataTabAdapter.ViewHolder target,
      View source) {
    // Each lookup fails with an error naming the field if the row layout lacks the id, and the
    // cast fails if the view is another class, so layout ids and field types must stay in step.
    target.breakfast = Utils.castView(
        Utils.findRequiredView(source, R.id.breakfast, "field 'breakfast'"),
        R.id.breakfast, "field 'breakfast'", CircleImageView.class);
    target.lunch = Utils.castView(
        Utils.findRequiredView(source, R.id.lunch, "field 'lunch'"),
        R.id.lunch, "field 'lunch'", CircleImageView.class);
    target.dinner = Utils.castView(
        Utils.findRequiredView(source, R.id.dinner, "field 'dinner'"),
        R.id.dinner, "field 'dinner'", CircleImageView.class);
    target.date = Utils.castView(
        Utils.findRequiredView(source, R.id.date, "field 'date'"),
        R.id.date, "field 'date'", LarkTextView.class);
    target.dayOfWeek = Utils.castView(
        Utils.findRequiredView(source, R.id.day_of_the_week, "field 'dayOfWeek'"),
        R.id.day_of_the_week, "field 'dayOfWeek'", LarkTextView.class);
    target.timeZone = Utils.castView(
        Utils.findRequiredView(source, R.id.time_zone, "field 'timeZone'"),
        R.id.time_zone, "field 'timeZone'", LarkTextView.class);
  }

  /**
   * Releases nothing; the holder keeps its view references after unbinding.
   */
  @Override
  public void unbind() {
  }
}
