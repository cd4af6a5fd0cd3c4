/*
 * Completion action for the referral total screen. It hides the spinner, parses the cached
 * successful-referrals JSON from app preferences into the shared ReferralUtils field, binds that
 * list to a vertical RecyclerView, and loads the thank-you header image.
 */
package app.callbacks;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.ReferralTotalActivity;
import com.fenmero.meadowlark2.adapter.ReferralTotalListAdapter;
import com.fenmero.meadowlark2.model.SuccessfulReferralsResponse;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.ReferralUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Action;

import timber.log.Timber;

public final class ReferralTotalLoader implements Action {
    public final ReferralTotalActivity activity;

    public ReferralTotalLoader(ReferralTotalActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.loadingSpinner.setVisibility(View.GONE);

        ObjectMapper objectMapper = ServerInterface.getObjectMapper();

        // A parse failure is only logged, so ReferralUtils.successfulReferrals keeps whatever
        // value it held before. The next step then reads that value.
        try {
            ReferralUtils.successfulReferrals = objectMapper.readValue(UserUtils.getAppPreferences()
                    .getString("successful_referrals", null), SuccessfulReferralsResponse.class);
        } catch (Exception e){
            Timber.d(e);
        }

        activity.referrals = ReferralUtils.successfulReferrals.getReferrals();

        RecyclerView.Adapter adapter = new ReferralTotalListAdapter(activity.referrals, activity);

        // The layout manager is set before the adapter, so the list has a vertical, non-reversed
        // layout when the first items are bound.
        activity.referralsListView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        activity.referralsListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Glide loads the header image asynchronously from a URL held in a string resource and
        // puts it into the header view.
        Glide.with(activity).load(activity.getString(R.string.referral_url_thank_you)).into(activity.headerImageView);
    }
}
