/*
 * Binds the contact-list screen's views for ReferralContactListActivity when ButterKnife.bind runs
 * in its onCreate. Only the toolbar is stored on the activity; the invite button, the contact list
 * and the spinner are looked up and type-checked into locals.
 */
package com.fenmero.meadowlark2.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkButton;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class ReferralContactListActivity_ViewBinding implements Unbinder {

    public ReferralContactListActivity_ViewBinding(ReferralContactListActivity list, View source) {
        list.toolbar = (Toolbar) Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // These required lookups still throw if the layout lacks the id or holds another view type
        // there, so the layout must contain all four views even though only the toolbar is kept.
        LarkButton sendInvitesButton = (LarkButton) Utils.castView(Utils.findRequiredView(source, R.id.send_invites, "field 'sendInvitesButton'"), R.id.send_invites, "field 'sendInvitesButton'", LarkButton.class);
        RecyclerView contactListView = (RecyclerView) Utils.castView(Utils.findRequiredView(source, R.id.contact_list, "field 'contactListView'"), R.id.contact_list, "field 'contactListView'", RecyclerView.class);
        MaterialProgressBar loadingSpinner = (MaterialProgressBar) Utils.castView(Utils.findRequiredView(source, R.id.loading_spinner, "field 'loadingSpinner'"), R.id.loading_spinner, "field 'loadingSpinner'", MaterialProgressBar.class);
    }

    @Override
    public void unbind() {
    }
}
