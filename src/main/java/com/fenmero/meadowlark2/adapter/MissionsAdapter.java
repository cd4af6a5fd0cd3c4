/*
 * Binds each mission of a list to a carousel row: its number label, its colour as the icon
 * background, and the icon image loaded by Glide from its URL. Rows past currentIndex are drawn at
 * half opacity.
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
import com.fenmero.meadowlark2.model.MissionsOverview;

import java.util.List;

/**
 * The mission carousel: each mission's icon on its colour with a "Mission N" label. Missions
 * after the current one are dimmed.
 */
public class MissionsAdapter extends RecyclerView.Adapter<MissionsAdapter.ViewHolder> {
    public final Activity activity;
    public final List<MissionsOverview.Mission> missions;
    /**
     * Compared with each row's position: positions above it are dimmed, so -1 dims every row and a
     * value at or past the last position dims none.
     */
    public final int currentIndex;

    public MissionsAdapter(Activity activity, List<MissionsOverview.Mission> missions, int currentIndex) {
        this.activity = activity;
        this.missions = missions;
        this.currentIndex = currentIndex;
    }

    @Override
    public int getItemCount() {
        // A missing list shows an empty carousel.
        return missions != null ? missions.size() : 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.missions_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MissionsOverview.Mission mission = missions.get(position);
        // Numbered from 1: position 0 shows mission number 1.
        holder.label.setText(activity.getString(R.string.mission_number, position + 1));
        holder.icon.setBackgroundColor(mission.getColor().get(activity));
        // Glide loads asynchronously and replaces any earlier load on this recycled ImageView; the
        // background colour shows until the image arrives and behind any transparent parts.
        Glide.with(activity).load(mission.getIconUrl()).into(holder.icon);
        // Set on every bind both ways, so a recycled row never keeps the wrong opacity.
        holder.itemView.setAlpha(position > currentIndex ? 0.5f : 1f);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final LarkTextView label;

        public ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            label = view.findViewById(R.id.label);
        }
    }
}
