/*
 * Sets a FoodDataTabFragment's two legend layouts and its list from the inflated food layout. Each
 * lookup fails if its id is missing or the view has another type. The list uses the same numeric
 * id as the field's @BindView annotation. Because only the active path binds, the locked view
 * never needs these ids.
 */
package com.fenmero.meadowlark2.activity.datatab;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;

public class FoodDataTabFragment_ViewBinding implements Unbinder {
  public FoodDataTabFragment_ViewBinding(FoodDataTabFragment target, View source) {
    target.legendForMeal = Utils.castView(Utils.findRequiredView(source, R.id.legend_for_meal, "field 'legendForMeal'"), R.id.legend_for_meal, "field 'legendForMeal'", LinearLayout.class);
    target.legendForMeal2 = Utils.castView(Utils.findRequiredView(source, R.id.legend_for_meal2, "field 'legendForMeal2'"), R.id.legend_for_meal2, "field 'legendForMeal2'", LinearLayout.class);
    target.list = Utils.castView(Utils.findRequiredView(source, 2131296761, "field 'list'"), 2131296761, "field 'list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
