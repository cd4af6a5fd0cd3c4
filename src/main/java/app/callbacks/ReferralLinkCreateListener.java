package app.callbacks;

import com.fenmero.meadowlark2.activity.ReferralActivity;
import com.fenmero.meadowlark2.utility.AnimationUtils;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

public final class ReferralLinkCreateListener implements Branch.BranchLinkCreateListener {

    public final ReferralActivity activity;

    public ReferralLinkCreateListener(ReferralActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLinkCreate(String url, BranchError error) {
        activity.link.setText(url);
        AnimationUtils.fadeIn(activity.link, 375);
    }
}
