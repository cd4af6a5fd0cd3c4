/*
 * Binds the toolbar and event list of GlucoseEventsEditingActivity by id, throwing if either is
 * missing or of the wrong type. There are no click bindings, because saving is handled through the
 * options menu.
 */
package com.fenmero.meadowlark2.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;

public class GlucoseEventsEditingActivity_ViewBinding implements Unbinder {
    @Override
    public void unbind() {
    }

    public GlucoseEventsEditingActivity_ViewBinding(GlucoseEventsEditingActivity eventsEditingActivity, View root) {
        eventsEditingActivity.toolbar = Utils.castView(Utils.findRequiredView(root, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", Toolbar.class);
        eventsEditingActivity.list = Utils.castView(Utils.findRequiredView(root, R.id.list, "field 'list'"), R.id.list, "field 'list'", RecyclerView.class);
    }
}
