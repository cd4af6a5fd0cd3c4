/*
 * Fills the view fields of IngredientDataAdapter.ViewHolder by finding each required child of the
 * row view by id and casting it to its field type. ButterKnife.bind in that holder's constructor
 * runs this binding, so the fields are set before the adapter writes any data into them.
 */
package com.fenmero.meadowlark2.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.larkBasics.LarkTextView;

public class IngredientDataAdapter$ViewHolder_ViewBinding implements Unbinder {

  public IngredientDataAdapter$ViewHolder_ViewBinding(IngredientDataAdapter.ViewHolder viewHolder, View viewChecked) {

    // Each lookup is required: a missing view, or one of the wrong type, fails here with the
    // quoted field name instead of leaving the field null.
    viewHolder.ingredientText = Utils.castView(Utils.findRequiredView(viewChecked, 2131296846, "field 'ingredientText'"), 2131296846,
        "field 'ingredientText'", LarkTextView.class);
    viewHolder.ingredientDetails = Utils.castView(Utils.findRequiredView(viewChecked, 2131296653, "field 'ingredientDetails'"), 2131296653,
        "field 'ingredientDetails'", LarkTextView.class);
    viewHolder.ingredientCalorieText = Utils.castView(Utils.findRequiredView(viewChecked, 2131296432, "field 'ingredientCalorieText'"),
        2131296432, "field 'ingredientCalorieText'", LarkTextView.class);
    View viewForegroundChecked = Utils.findRequiredView(viewChecked, 2131297369, "field 'viewBackground'");
    RelativeLayout relativeLayout = Utils.castView(viewForegroundChecked, 2131297369, "field 'viewBackground'",
        RelativeLayout.class);
    viewHolder.viewForeground = Utils.castView(Utils.findRequiredView(viewChecked, 2131297370, "field 'viewForeground'"), 2131297370,
        "field 'viewForeground'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
  }
}
