/*
 * Assigns MealIngredientActivity's ingredient list, food input, toolbar, calorie text and scaling
 * container from the given root view. Each is found by id and cast to the field's type.
 * MealIngredientActivity calls ButterKnife.bind in onCreate before using any of these fields. A
 * layout missing one of the ids therefore fails at that point with the quoted field name, instead
 * of leaving the field null.
 */
package com.fenmero.meadowlark2.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;

public class MealIngredientActivity_ViewBinding implements Unbinder {
    public MealIngredientActivity_ViewBinding(MealIngredientActivity mealIngredientActivity, View view) {
        // The RecyclerView is bound here, and its adapter, layout manager and swipe handling are
        // set up afterwards in onCreate.
        mealIngredientActivity.ingredientListView = Utils.castView(Utils.findRequiredView(view, R.id.ingredients, "field 'ingredientListView'"), R.id.ingredients, "field 'ingredientListView'", RecyclerView.class);
        mealIngredientActivity.foodEditText = Utils.castView(Utils.findRequiredView(view, R.id.search_input_boxFood, "field 'foodEditText'"), R.id.search_input_boxFood, "field 'foodEditText'", TextInputEditText.class);
        mealIngredientActivity.toolbar = Utils.castView(Utils.findRequiredView(view, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", Toolbar.class);
        mealIngredientActivity.calorieText = Utils.castView(Utils.findRequiredView(view, R.id.calorie_text, "field 'calorieText'"), R.id.calorie_text, "field 'calorieText'", LarkTextView.class);
        // scalingControlContainer is only a parent; onCreate adds the ScalingControlView to it
        // after binding.
        mealIngredientActivity.scalingControlContainer = Utils.castView(Utils.findRequiredView(view, R.id.scaling_control_container, "field 'scalingControlContainer'"), R.id.scaling_control_container, "field 'scalingControlContainer'", LinearLayout.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
    }
}
