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
        // A url is shown as given, also with an error (Branch's long link when its service can't be reached). Only
        // when Branch gives no link at all are the error text shown and the copy and invite buttons disabled.
        if (url == null) {
            activity.link.setText(R.string.branch_url_generation_error);
            activity.copy.setEnabled(false);
            activity.sendInvites.setEnabled(false);
        } else {
            activity.link.setText(url);
        }
        AnimationUtils.fadeIn(activity.link, 375);
    }
}
