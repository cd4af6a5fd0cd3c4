/*
 * Looks up each view of the referral screen by id under the given root and stores it, cast to its
 * expected type, in the matching public field of ReferralActivity. ReferralActivity reaches this
 * constructor through ButterKnife.bind in its onCreate. Every lookup is required: a missing id or
 * a view of another type makes the library throw, and the message names the field.
 */
package com.fenmero.meadowlark2.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkButton;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class ReferralActivity_ViewBinding implements Unbinder {

    /**
     * Must run after the activity's layout is set, since the views are searched for under view.
     * The order of the assignments doesn't matter, because each one is independent.
     */
    public ReferralActivity_ViewBinding(ReferralActivity referral, View view) {
        referral.toolbar = (Toolbar) Utils.castView(Utils.findRequiredView(view, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", Toolbar.class);
        referral.webView = (WebView) Utils.castView(Utils.findRequiredView(view, R.id.web_view, "field 'webView'"), R.id.web_view, "field 'webView'", WebView.class);
        referral.link = (LarkTextView) Utils.castView(Utils.findRequiredView(view, R.id.link, "field 'link'"), R.id.link, "field 'link'", LarkTextView.class);
        referral.copy = (LarkTextView) Utils.castView(Utils.findRequiredView(view, R.id.copy, "field 'copy'"), R.id.copy, "field 'copy'", LarkTextView.class);
        referral.linkContainer = (FrameLayout) Utils.castView(Utils.findRequiredView(view, R.id.link_container, "field 'linkContainer'"), R.id.link_container, "field 'linkContainer'", FrameLayout.class);
        referral.sendInvites = (LarkButton) Utils.castView(Utils.findRequiredView(view, R.id.send_invites, "field 'sendInvites'"), R.id.send_invites, "field 'sendInvites'", LarkButton.class);
        referral.loadingSpinner = (MaterialProgressBar) Utils.castView(Utils.findRequiredView(view, R.id.loading_spinner_webview, "field 'loadingSpinner'"), R.id.loading_spinner_webview, "field 'loadingSpinner'", MaterialProgressBar.class);
        referral.viewReferrals = (LarkButton) Utils.castView(Utils.findRequiredView(view, R.id.view_referrals, "field 'viewReferrals'"), R.id.view_referrals, "field 'viewReferrals'", LarkButton.class);
    }

    /**
     * Leaves the activity's fields set; nothing is cleared here.
     */
    @Override
    public void unbind() {
    }
}
