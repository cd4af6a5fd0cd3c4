/*
 * Fills missions_overview_item rows from a list of missions and a current index that is fixed at
 * construction. The number shown comes from the row position rather than from the mission, and the
 * status label is chosen by comparing that position with currentIndex. A null list shows no rows.
 * Each row gets a MissionOverviewClickListener built from the adapter and the bound position.
 */
package com.fenmero.meadowlark2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.model.MissionsOverview;

import app.listeners.MissionOverviewClickListener;

import java.util.List;

/**
 * Lists the program's missions with their number, name and status; the current one is marked.
 * Tapping a mission reports its position to the listener.
 */
public class MissionsOverviewAdapter extends RecyclerView.Adapter<MissionsOverviewAdapter.ViewHolder> {

    /**
     * Told which mission the user picked.
     */
    public interface MissionSelectedListener {
        void onMissionSelected(int missionPosition);
    }

    public final MissionSelectedListener listener;
    public final List<MissionsOverview.Mission> missions;
    /**
     * Zero-based and compared with the row position. A value outside 0 to size-1, such as -1,
     * marks no row as current.
     */
    public final int currentIndex;

    public MissionsOverviewAdapter(MissionSelectedListener listener, List<MissionsOverview.Mission> missions, int currentIndex) {
        this.listener = listener;
        this.missions = missions;
        this.currentIndex = currentIndex;
    }

    @Override
    public int getItemCount() {
        // Returning 0 for a null list means onBindViewHolder is never called, so missions.get is
        // never reached on null.
        return missions != null ? missions.size() : 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.missions_overview_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        MissionsOverview.Mission mission = missions.get(position);
        // The position is zero-based and the label is not, so position 0 is formatted with 1,
        // giving mission 1.
        holder.number.setText(context.getString(R.string.mission_number, position + 1));
        holder.name.setText(mission.getName());
        // Only the current and the completed missions carry a status label.
        if (position == currentIndex) {
            holder.status.setText(R.string.mission_status_current);
        } else if (MissionsOverview.Mission.STATUS_COMPLETED.equals(mission.getStatus())) {
            holder.status.setText(R.string.mission_status_completed);
        } else {
            // The label is cleared explicitly because a recycled row may still hold the previous
            // mission's label.
            holder.status.setText(null);
        }
        // The mission's color is resolved against the row's context and fills the background
        // behind the icon image.
        holder.icon.setBackgroundColor(mission.getColor().get(context));
        Glide.with(context).load(mission.getIconUrl()).into(holder.icon);
        // The position is captured at bind time, so it stays correct only while rows are rebound
        // after the list changes.
        holder.itemView.setOnClickListener(new MissionOverviewClickListener(this, position));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final LarkTextView number;
        public final LarkTextView name;
        public final LarkTextView status;

        public ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            number = view.findViewById(R.id.mission_number);
            name = view.findViewById(R.id.mission_name);
            status = view.findViewById(R.id.status);
        }
    }
}
