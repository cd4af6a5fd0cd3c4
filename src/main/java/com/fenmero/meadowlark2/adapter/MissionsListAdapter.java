/*
 * Binds a list of missions to rows inflated from missions_list_item, one row per element and in
 * list order. The list is held by reference, so the row count follows its current size and any
 * change to it needs the usual RecyclerView notify calls. Each bind fills the name and status
 * texts, loads the icon through Glide, sets the row's opacity from the status, and attaches a new
 * MissionClickListener.
 */
package com.fenmero.meadowlark2.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.model.MissionsList;
import com.fenmero.meadowlark2.utility.GeneralUtils;

import app.listeners.MissionClickListener;

import java.util.List;

/**
 * One category's missions in a horizontal list: each shows its icon, name and status text. A
 * locked mission is dimmed. Tapping a mission shows its description.
 */
public class MissionsListAdapter extends RecyclerView.Adapter<MissionsListAdapter.ViewHolder> {
    /**
     * Used both as the inflater's context and as Glide's scope, so image loads follow this
     * activity's lifecycle.
     */
    public final Activity activity;
    public final List<MissionsList.Mission> missions;
    /**
     * Space in pixels kept around the icon when it is shown in the mission dialog.
     */
    public final int iconInset;

    public MissionsListAdapter(Activity activity, List<MissionsList.Mission> missions) {
        this.activity = activity;
        this.missions = missions;
        // Converted from 16 dp once, when the adapter is built.
        this.iconInset = GeneralUtils.dpToPx(activity, 16);
    }

    @Override
    public int getItemCount() {
        return missions.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // gives the row its layout params.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.missions_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MissionsList.Mission mission = missions.get(position);
        holder.name.setText(mission.getName());
        holder.status.setText(mission.getStatusText());
        // The star placeholder shows until the image arrives. Loading into a recycled view
        // replaces that view's earlier request.
        Glide.with(activity).load(mission.getIconUrl()).placeholder(R.drawable.ic_star).into(holder.icon);
        // Alpha is set on every bind, because a recycled row that was dimmed would otherwise stay
        // dimmed. A null status is not equal to STATUS_LOCKED, so it shows at full opacity.
        holder.itemView.setAlpha(MissionsList.Mission.STATUS_LOCKED.equals(mission.getStatus()) ? 0.5f : 1f);
        // Each bind replaces the recycled row's listener, so it always carries the mission now at
        // this position.
        holder.itemView.setOnClickListener(new MissionClickListener(this, holder, activity, mission));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final LarkTextView name;
        public final LarkTextView status;

        public ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            name = view.findViewById(R.id.name);
            status = view.findViewById(R.id.status);
        }
    }
}
