/*
 * Assigns the icon, name and info views of an ActivityChunkAdapter item to its ViewHolder, each
 * looked up as required and cast to its declared type, so an item layout missing any of them fails
 * when the holder is created. The name lookup passes a literal resource id, the same one
 * ViewHolder declares, and unbind leaves the fields set.
 */
package com.fenmero.meadowlark2.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.larkBasics.LarkTextView;

public class ActivityChunkAdapter$ViewHolder_ViewBinding implements Unbinder {
    public ActivityChunkAdapter$ViewHolder_ViewBinding(ActivityChunkAdapter.ViewHolder viewHolder, View view) {
        viewHolder.icon = Utils.castView(Utils.findRequiredView(view, R.id.icon, "field 'icon'"), R.id.icon, "field 'icon'", ImageView.class);
        viewHolder.name = Utils.castView(Utils.findRequiredView(view, 2131297022, "field 'name'"), 2131297022, "field 'name'", LarkTextView.class);
        viewHolder.info = Utils.castView(Utils.findRequiredView(view, R.id.info, "field 'info'"), R.id.info, "field 'info'", LarkTextView.class);
    }

    @Override
    public void unbind() {}
}
