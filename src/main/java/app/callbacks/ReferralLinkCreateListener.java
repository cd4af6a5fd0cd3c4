package app.callbacks;

import com.fenmero.meadowlark2.R;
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
        // Without a link the error text is shown and the copy and invite buttons are disabled.
        if (error != null) {
            activity.link.setText(R.string.branch_url_generation_error);
            activity.copy.setEnabled(false);
            activity.sendInvites.setEnabled(false);
        } else {
            activity.link.setText(url);
        }
        AnimationUtils.fadeIn(activity.link, 375);
    }
}
