/*
 * Opens the details screen for the referral at the position captured when the row was bound. The
 * referral object itself is passed as the referral extra.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.fenmero.meadowlark2.activity.ReferralDetailsActivity;
import com.fenmero.meadowlark2.adapter.ReferralTotalListAdapter;
import com.fenmero.meadowlark2.model.SuccessfulReferralsResponse;

import java.util.Objects;

public final class ReferralClickListener implements View.OnClickListener {
    public final ReferralTotalListAdapter adapter;
    public final ReferralTotalListAdapter.ViewHolder holder;
    public final int position;

    public ReferralClickListener(ReferralTotalListAdapter adapter, ReferralTotalListAdapter.ViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        Objects.requireNonNull(adapter);
        View view2 = holder.itemView;

        // The position indexes adapter.referrals directly, so it must still be valid for that list
        // when the tap arrives. If the list shrank after binding, get fails.
        SuccessfulReferralsResponse.SuccessfulReferral successfulReferral = adapter.referrals.get(position);

        Intent intent = new Intent(adapter.activity, ReferralDetailsActivity.class);
        intent.putExtra("referral", successfulReferral);
        adapter.activity.startActivity(intent);
    }
}
