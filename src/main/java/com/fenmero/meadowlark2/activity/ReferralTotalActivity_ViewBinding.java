/*
 * Binds the referral-total screen's views by id into ReferralTotalActivity's fields when
 * ButterKnife.bind runs in its onCreate. Each lookup is required, and it throws with the field
 * name if the id is missing or the view has another type.
 */
package com.fenmero.meadowlark2.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class ReferralTotalActivity_ViewBinding implements Unbinder {

    public ReferralTotalActivity_ViewBinding(ReferralTotalActivity total, View source) {
        total.toolbar = (Toolbar) Utils.castView(Utils.findRequiredView(source, R.id.toolbar_referral_total, "field 'toolbar'"), R.id.toolbar_referral_total, "field 'toolbar'", Toolbar.class);
        total.referralsListView = (RecyclerView) Utils.castView(Utils.findRequiredView(source, R.id.referrals_list, "field 'referralsListView'"), R.id.referrals_list, "field 'referralsListView'", RecyclerView.class);
        total.loadingSpinner = (MaterialProgressBar) Utils.castView(Utils.findRequiredView(source, R.id.loading_spinner_total, "field 'loadingSpinner'"), R.id.loading_spinner_total, "field 'loadingSpinner'", MaterialProgressBar.class);
        total.headerImageView = (ImageView) Utils.castView(Utils.findRequiredView(source, R.id.header_image, "field 'headerImageView'"), R.id.header_image, "field 'headerImageView'", ImageView.class);
        // The content container is only looked up and type-checked into a local, so the layout
        // must still hold a RelativeLayout with this id.
        RelativeLayout content = (RelativeLayout) Utils.castView(Utils.findRequiredView(source, R.id.content, "field 'content'"), R.id.content, "field 'content'", RelativeLayout.class);
    }

    /**
     * The fields stay set after unbind.
     */
    @Override
    public void unbind() {
    }
}
