/*
 * Binds MainActivity's layout. The constructor finds each required view by id, checks it against
 * the field's type and assigns it straight into the activity. It also attaches a long-click
 * listener to the toolbar title and resolves one color from resources. All work happens in the
 * constructor against the given root view, and unbind does nothing.
 */
package com.fenmero.meadowlark2.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.view.LarkToolbar;
import com.fenmero.meadowlark2.view.UserDrivenMenu;

import java.util.Objects;

public class MainActivity_ViewBinding implements Unbinder {
    public MainActivity_ViewBinding(MainActivity mainActivity, View view) {
        mainActivity.content = Utils.castView(Utils.findRequiredView(view, R.id.content, "field 'content'"), R.id.content, "field 'content'", CoordinatorLayout.class);
        mainActivity.toolbar = Utils.castView(Utils.findRequiredView(view, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", LarkToolbar.class);
        mainActivity.fragmentContainer = Utils.castView(Utils.findRequiredView(view, R.id.fragmentContainer, "field 'fragmentContainer'"), R.id.fragmentContainer, "field 'fragmentContainer'", CoordinatorLayout.class);
        mainActivity.foregroundTint = Utils.castView(Utils.findRequiredView(view, R.id.foregroundTint, "field 'foregroundTint'"), R.id.foregroundTint, "field 'foregroundTint'", ImageView.class);
        mainActivity.bottomSheet = Utils.castView(Utils.findRequiredView(view, R.id.bottomSheet, "field 'bottomSheet'"), R.id.bottomSheet, "field 'bottomSheet'", UserDrivenMenu.class);
        // The toolbar title is looked up only to attach the long-click listener and is not kept as
        // a field.
        View findRequiredView = Utils.findRequiredView(view, R.id.toolbar_title, "method 'onToolbarTitleLongClick'");
        findRequiredView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override // android.view.View.OnLongClickListener
            public boolean onLongClick(View view) {
                // The handler only checks that the activity reference is not null; it calls
                // nothing on it.
                Objects.requireNonNull(mainActivity);
                return true;
            }
        });
        // The color is resolved for the root view's context at bind time and stored on the
        // activity as a plain int.
        mainActivity.black = ContextCompat.getColor(view.getContext(), com.fenmero.meadowlark2.R.color.black_low_transparency);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
    }
}
