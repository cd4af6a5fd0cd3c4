/*
 * Fills ActivityDataTabAdapter's color and dimension fields from the resources of the given view,
 * which the adapter supplies as its activity's decor view. Dimensions come from
 * getDimensionPixelSize, so they are whole pixels, matching the adapter's COMPLEX_UNIT_PX text
 * sizes and its pixel arithmetic. It runs inside the adapter's constructor, before barMaxWidth is
 * computed from dateItemWidth and activityMargin.
 */
package com.fenmero.meadowlark2.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;

import com.fenmero.meadowlark2.R;

public class ActivityDataTabAdapter_ViewBinding implements Unbinder {
    @Deprecated
    public ActivityDataTabAdapter_ViewBinding(ActivityDataTabAdapter activityDataTabAdapter, View view) {
        Context context = view.getContext();
        Resources resources = context.getResources();
        activityDataTabAdapter.primary = ContextCompat.getColor(context, R.color.primary);
        activityDataTabAdapter.accent = ContextCompat.getColor(context, R.color.accent);
        // These two text colors come from the platform's resources, not the app's.
        activityDataTabAdapter.textSecondary = ContextCompat.getColor(context, android.R.color.secondary_text_light);
        activityDataTabAdapter.textTertiary = ContextCompat.getColor(context, android.R.color.tertiary_text_light);
        activityDataTabAdapter.activityMargin = resources.getDimensionPixelSize(R.dimen.activity_margin);
        activityDataTabAdapter.dateItemWidth = resources.getDimensionPixelSize(R.dimen.date_item_width);
        activityDataTabAdapter.textSizeSmall = resources.getDimensionPixelSize(R.dimen.text_size_small);
        activityDataTabAdapter.textSizeFullMedium = resources.getDimensionPixelSize(R.dimen.text_size_full_medium);
    }

    /**
     * Nothing to undo, since only primitive values were copied into the adapter.
     */
    @Override
    public void unbind() {}
}
