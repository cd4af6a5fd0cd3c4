/*
 * Finds the reward-details views by id under the given root and stores them in
 * ReferralDetailsActivity's fields; it is called through ButterKnife.bind in that activity's
 * onCreate. Each lookup is required, so a missing id or a wrong view type throws, with the field
 * name in the message.
 */
package com.fenmero.meadowlark2.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkButton;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;

public class ReferralDetailsActivity_ViewBinding implements Unbinder {

    public ReferralDetailsActivity_ViewBinding(ReferralDetailsActivity details, View view) {
        // This toolbar has the id toolbar_reward, not the plain toolbar id, so the layout must use
        // that id.
        details.toolbar = (Toolbar) Utils.castView(Utils.findRequiredView(view, R.id.toolbar_reward, "field 'toolbar'"), R.id.toolbar_reward, "field 'toolbar'", Toolbar.class);
        details.titleRewardItem = (LarkTextView) Utils.castView(Utils.findRequiredView(view, R.id.title_reward_item, "field 'titleRewardItem'"), R.id.title_reward_item, "field 'titleRewardItem'", LarkTextView.class);
        details.claimCode = (LarkTextView) Utils.castView(Utils.findRequiredView(view, R.id.claim_code, "field 'claimCode'"), R.id.claim_code, "field 'claimCode'", LarkTextView.class);
        // The copy label is type-checked but held only in a local; copying goes through the
        // container's listener.
        LarkTextView copy = (LarkTextView) Utils.castView(Utils.findRequiredView(view, R.id.copy_code, "field 'copy'"), R.id.copy_code, "field 'copy'", LarkTextView.class);
        details.claimCodeContainer = (FrameLayout) Utils.castView(Utils.findRequiredView(view, R.id.claim_code_container, "field 'claimCodeContainer'"), R.id.claim_code_container, "field 'claimCodeContainer'", FrameLayout.class);
        details.claimRewardButton = (LarkButton) Utils.castView(Utils.findRequiredView(view, R.id.claim_button, "field 'claimRewardButton'"), R.id.claim_button, "field 'claimRewardButton'", LarkButton.class);
        details.headerImage = (ImageView) Utils.castView(Utils.findRequiredView(view, R.id.header_image_reward, "field 'headerImage'"), R.id.header_image_reward, "field 'headerImage'", ImageView.class);
    }

    /**
     * Nothing is released; the activity keeps its view references.
     */
    @Override
    public void unbind() {
    }
}
