/*
 * Click handler on the referral screen that opens the referral total screen with an explicit
 * intent. No result is expected and there is no custom transition, and the referral activity stays
 * on the back stack.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import com.fenmero.meadowlark2.activity.ReferralActivity;
import com.fenmero.meadowlark2.activity.ReferralTotalActivity;

public final class ReferralTotalClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, ReferralTotalActivity.class);
        activity.startActivity(intent);
    }

    private final ReferralActivity activity;

    public ReferralTotalClickListener(ReferralActivity activity) {
        this.activity = activity;
    }

}
