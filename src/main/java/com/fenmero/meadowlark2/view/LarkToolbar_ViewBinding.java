/*
 * Fills the four view fields of LarkToolbar from its inflated layout; ButterKnife.bind in
 * LarkToolbar finds this class by its name and runs the constructor after the layout is inflated.
 */
package com.fenmero.meadowlark2.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;

public class LarkToolbar_ViewBinding implements Unbinder {
    public LarkToolbar_ViewBinding(LarkToolbar toolbar, View view) {
        // Each lookup fails with the quoted field description if the id is absent from the view,
        // and the cast fails if the view has another type.
        toolbar.toolbarLogo = Utils.castView(Utils.findRequiredView(view, R.id.toolbar_logo, "field 'toolbarLogo'"), R.id.toolbar_logo, "field 'toolbarLogo'", ImageView.class);
        toolbar.toolbarTitle = Utils.castView(Utils.findRequiredView(view, R.id.toolbar_title, "field 'toolbarTitle'"), R.id.toolbar_title, "field 'toolbarTitle'", RelativeLayout.class);
        toolbar.titleButton = Utils.castView(Utils.findRequiredView(view, R.id.toolbar_title_button, "field 'titleButton'"), R.id.toolbar_title_button, "field 'titleButton'", LarkTextView.class);
        toolbar.programSubNameText = Utils.castView(Utils.findRequiredView(view, R.id.program_sub_name_text, "field 'programSubNameText'"), R.id.program_sub_name_text, "field 'programSubNameText'", LarkTextView.class);
    }

    /**
     * Leaves the fields set; nothing is released.
     */
    @Override
    public void unbind() {}
}
