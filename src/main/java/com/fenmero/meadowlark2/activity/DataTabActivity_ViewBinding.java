/*
 * Looks up each DataTabActivity view by id under the given root and stores it in the matching
 * field. It fails through Utils when a required view is missing or has the wrong type. It also
 * attaches click handlers to the menu button and the floating action button. ButterKnife.bind in
 * onCreate runs this constructor, so every @BindView field and both handlers are set before the
 * rest of onCreate continues.
 */
package com.fenmero.meadowlark2.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.datatab.DataTabFragment;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.view.LarkToolbar;
import com.fenmero.meadowlark2.view.UserDrivenMenu;

public class DataTabActivity_ViewBinding implements Unbinder {
  public DataTabActivity_ViewBinding(final DataTabActivity target, View source) {
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", CoordinatorLayout.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", LarkToolbar.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.foregroundTint = Utils.findRequiredViewAsType(source, R.id.foreground_tint, "field 'foregroundTint'", ImageView.class);
    target.bottomSheet = Utils.findRequiredViewAsType(source, R.id.app_interface, "field 'bottomSheet'", UserDrivenMenu.class);
    View view;
    view = Utils.findRequiredView(source, R.id.user_driven_menu_button, "field 'userDrivenMenuButton' and method 'onUserDrivenMenuButtonClick'");
    target.userDrivenMenuButton = Utils.castView(view, R.id.user_driven_menu_button, "field 'userDrivenMenuButton'", LarkTextView.class);
    // DebouncingOnClickListener drops rapid repeat taps. Each accepted tap toggles the bottom
    // sheet: a collapsed sheet expands, and one in any other state collapses.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        if (target.bottomSheet.isCollapsed()) target.bottomSheet.expand();
        else target.bottomSheet.collapse();
      }
    });
    view = Utils.findRequiredView(source, R.id.floating_action_button, "field 'floatingActionButton' and method 'onFloatingActionButtonClick'");
    target.floatingActionButton = Utils.castView(view, R.id.floating_action_button, "field 'floatingActionButton'", FloatingActionButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Uses the pager's current page as an index into fragments, relying on the two staying
        // aligned as populateTabs keeps them. The editor then opens with that fragment's own event
        // types.
        final DataTabFragment fragment = target.fragments.get(target.pager.getCurrentItem());
        fragment.openEventEditor(fragment.getEventTypes());
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    float maxRatio = res.getDimension(R.dimen.profile_photo_fade_offset);
  }

  @Override
  public void unbind() {
  }
}
