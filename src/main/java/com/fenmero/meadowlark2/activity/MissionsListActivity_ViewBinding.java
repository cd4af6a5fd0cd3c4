/*
 * Connects MissionsListActivity's three bound view fields. Each is found by id under the view
 * passed in, which onCreate supplies as the window's decor view, and cast to its field type. A
 * missing or mistyped view makes the binding fail.
 */
package com.fenmero.meadowlark2.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;

public class MissionsListActivity_ViewBinding implements Unbinder {

    public MissionsListActivity_ViewBinding(MissionsListActivity target, View boundList) {
        target.content = Utils.castView(Utils.findRequiredView(
                boundList, android.R.id.content, "field 'content'"),
                android.R.id.content, "field 'content'", FrameLayout.class);
        target.toolbar = Utils.castView(Utils.findRequiredView(
                boundList, R.id.toolbar, "field 'toolbar'"),
                R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.categories = Utils.castView(Utils.findRequiredView(
                boundList, R.id.categories, "field 'categories'"),
                R.id.categories, "field 'categories'", LinearLayout.class);
    }

    @Override
    public void unbind() {
    }

}
