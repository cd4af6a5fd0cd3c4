/*
 * Fills the four @BindView fields of UserDrivenMenu by id when ButterKnife.bind(this, this) runs
 * in that view's constructor. Each lookup uses findRequiredView, which throws if the id is absent
 * from the source view, and castView, which throws if the view is not the expected class; both
 * name the field in their message.
 */
package com.fenmero.meadowlark2.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkImageView;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;

public class UserDrivenMenu_ViewBinding implements Unbinder {
  public UserDrivenMenu_ViewBinding(UserDrivenMenu target, View source) {
    target.bottomSheetContent = Utils.castView(Utils.findRequiredView(source, R.id.bottomSheetContent, "field 'bottomSheetContent'"), R.id.bottomSheetContent, "field 'bottomSheetContent'", LinearLayout.class);
    target.userDrivenHeader = Utils.castView(Utils.findRequiredView(source, R.id.userDrivenHeader, "field 'userDrivenHeader'"), R.id.userDrivenHeader, "field 'userDrivenHeader'", FrameLayout.class);
    target.userDrivenTitle = Utils.castView(Utils.findRequiredView(source, R.id.userDrivenTitle, "field 'userDrivenTitle'"), R.id.userDrivenTitle, "field 'userDrivenTitle'", LarkTextView.class);
    target.userDrivenBackButton = Utils.castView(Utils.findRequiredView(source, R.id.userDrivenBackButton, "field 'userDrivenBackButton'"), R.id.userDrivenBackButton, "field 'userDrivenBackButton'", LarkImageView.class);
  }

  /**
   * Releases nothing, so the bound fields keep their views after unbinding.
   */
  @Override
  public void unbind() {}
}
