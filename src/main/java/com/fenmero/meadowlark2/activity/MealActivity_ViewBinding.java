/*
 * Binds MealActivity's toolbar, scroll view and content layout by id into the activity's fields,
 * and fails with the quoted field name when a view is missing or of the wrong type. It runs when
 * MealActivity calls ButterKnife.bind on its decor view, and unbind releases nothing.
 */
package com.fenmero.meadowlark2.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.view.CustomScrollView;

public class MealActivity_ViewBinding implements Unbinder {
    public MealActivity_ViewBinding(MealActivity mealActivity, View view) {
        mealActivity.toolbar = Utils.castView(Utils.findRequiredView(view, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", Toolbar.class);
        mealActivity.scrollView = Utils.castView(Utils.findRequiredView(view, R.id.scrollView, "field 'scrollView'"), R.id.scrollView, "field 'scrollView'", CustomScrollView.class);
        mealActivity.content = Utils.castView(Utils.findRequiredView(view, R.id.content, "field 'content'"), R.id.content, "field 'content'", LinearLayout.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
    }
}
