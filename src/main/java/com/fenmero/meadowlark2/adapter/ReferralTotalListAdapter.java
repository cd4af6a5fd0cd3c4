/*
 * Fills referral_total_list_item rows from a list of successful referrals, held by reference and
 * shown in list order. Each row shows the referred user's first name, the value string and the
 * timestamp string exactly as the model returns them, with no formatting done here. Each bind also
 * attaches a ReferralClickListener that gets the adapter, the holder and the row position.
 */
package com.fenmero.meadowlark2.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.model.SuccessfulReferralsResponse;

import app.listeners.ReferralClickListener;

import java.util.List;

/**
 * One row per successful referral: who joined, the reward and when. Tapping a row opens its
 * details.
 */
public class ReferralTotalListAdapter extends RecyclerView.Adapter<ReferralTotalListAdapter.ViewHolder> {
    public final List<SuccessfulReferralsResponse.SuccessfulReferral> referrals;
    /**
     * Used only as the context for inflating rows.
     */
    public final Activity activity;

    public ReferralTotalListAdapter(List<SuccessfulReferralsResponse.SuccessfulReferral> referrals, Activity activity) {
        this.referrals = referrals;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's size, so an empty list shows no rows.
        return referrals.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.referral_total_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SuccessfulReferralsResponse.SuccessfulReferral referral = referrals.get(position);
        // All three texts are set on every bind, so a recycled row never keeps the previous
        // referral's values.
        holder.name.setText(referral.getReferredUserFirstName());
        holder.value.setText(referral.getValueString());
        holder.date.setText(referral.getTimestampString());
        // The new listener replaces the one left from an earlier bind and carries the holder and
        // position at bind time.
        holder.itemView.setOnClickListener(new ReferralClickListener(this, holder, position));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final LarkTextView name;
        public final LarkTextView value;
        public final LarkTextView date;

        public ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            value = view.findViewById(R.id.value);
            date = view.findViewById(R.id.date);
        }
    }
}
