/*
 * Sets WeightDataTabFragment.list to the required RecyclerView with id list, and findRequiredView
 * throws when that id is absent from the view. unbind does nothing, so the field keeps the view
 * afterwards.
 */
package com.fenmero.meadowlark2.activity.datatab;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;

public class WeightDataTabFragment_ViewBinding implements Unbinder {
    public WeightDataTabFragment_ViewBinding(WeightDataTabFragment weightDataTabFragment, View view) {
        weightDataTabFragment.list = Utils.castView(Utils.findRequiredView(view, R.id.list, "field 'list'"), R.id.list, "field 'list'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
