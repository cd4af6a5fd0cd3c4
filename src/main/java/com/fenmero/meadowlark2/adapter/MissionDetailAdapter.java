/*
 * Lists one mission's detail in a RecyclerView: position 0 is a header bound from the mission and
 * its index, and each later position hosts one attachment. The attachment list is taken once in
 * the constructor, so the row count follows it; each attachment row is a FrameLayout emptied and
 * refilled with the view the attachment builds on every bind.
 */
package com.fenmero.meadowlark2.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.model.Attachment;
import com.fenmero.meadowlark2.model.MissionsOverview;

import java.util.Collections;
import java.util.List;

/**
 * One mission's detail: a header row with its number, name, date and description, then one row
 * per attachment of the mission, drawn as in a widget.
 */
public class MissionDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Activity activity;
    /**
     * Zero-based; the header shows it plus one, so index 0 reads as mission number 1.
     */
    public final int missionIndex;
    public final MissionsOverview.Mission mission;
    public final List<Attachment> attachments;

    public MissionDetailAdapter(Activity activity, int missionIndex, MissionsOverview.Mission mission) {
        this.activity = activity;
        this.missionIndex = missionIndex;
        this.mission = mission;
        // A mission without attachments shows only its header.
        this.attachments = mission.getAttachments() != null ? mission.getAttachments() : Collections.emptyList();
    }

    @Override
    public int getItemCount() {
        // The header plus one row per attachment, e.g. 3 attachments give 4 rows and none gives 1.
        return attachments.size() + 1;
    }

    // Type 0 is the header, type 1 an attachment.
    @Override
    public int getItemViewType(int position) {
        // Only the first position is the header.
        return position == 0 ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (viewType == 0) {
            return new HeaderViewHolder(inflater.inflate(R.layout.mission_detail_header_item, parent, false));
        }
        return new AttachmentViewHolder(inflater.inflate(R.layout.mission_detail_attachment_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder header = (HeaderViewHolder) holder;
            header.number.setText(activity.getString(R.string.mission_number, missionIndex + 1));
            // The mission's colour, resolved against the activity, tints only the number.
            header.number.setTextColor(mission.getColor().get(activity));
            header.name.setText(mission.getName());
            header.date.setText(mission.getDate());
            header.description.setText(mission.getDescription());
        } else {
            FrameLayout container = ((AttachmentViewHolder) holder).container;
            // A recycled row may still hold an earlier attachment's view.
            container.removeAllViews();
            // position - 1 skips the header, so position 1 shows attachments[0]; a new view is
            // built on every bind.
            View view = attachments.get(position - 1).getViewInWidget(activity);
            // An attachment that returns no view leaves its row empty rather than failing.
            if (view != null) {
                container.addView(view);
            }
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public final LarkTextView number;
        public final LarkTextView name;
        public final LarkTextView date;
        public final LarkTextView description;

        public HeaderViewHolder(View view) {
            super(view);
            number = view.findViewById(R.id.mission_number);
            name = view.findViewById(R.id.mission_name);
            date = view.findViewById(R.id.mission_date);
            description = view.findViewById(R.id.mission_description);
        }
    }

    /**
     * Holds only the container that each bind fills with one attachment's view.
     */
    public static class AttachmentViewHolder extends RecyclerView.ViewHolder {
        public final FrameLayout container;

        public AttachmentViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.attachment_container);
        }
    }
}
