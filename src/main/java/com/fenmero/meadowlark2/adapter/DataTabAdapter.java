/*
 * Groups the view holders used by data-tab lists; the adapter itself is abstract and leaves item
 * counts, view types and binding to subclasses. Holders with layouts get their fields from
 * ButterKnife in their constructors, while BlankViewHolder wraps a bare View with nothing to bind.
 * TitleViewHolder builds a header when the new dashboard is enabled and otherwise hands back a
 * blank holder.
 */
package com.fenmero.meadowlark2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkImageView;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.utility.UserUtils;
import com.fenmero.meadowlark2.view.chart.TimeSeriesChartView;

import app.util.StringHelpers;

public abstract class DataTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static class BlankViewHolder extends RecyclerView.ViewHolder {

        public BlankViewHolder(Context context) {
            // A fresh View with no content of its own, for a row that must exist but show nothing.
            super(new View(context));
        }
    }

    public static class ChartViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.chart) public TimeSeriesChartView chart;

        public ChartViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text) public LarkTextView text;

        public EmptyViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    public static class LegendViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.legend) public LarkTextView legend;

        public LegendViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.chat_bubble) public LarkImageView chatBubble;
        @BindView(R.id.title_view) public LarkTextView titleView;

        /**
         * title is a string resource id for setText(int); a hidden chat bubble uses GONE, so it
         * takes no space.
         */
        public TitleViewHolder(View itemView, int title, boolean chatBubbleVisible) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            titleView.setText(title);
            chatBubble.setVisibility(chatBubbleVisible ? View.VISIBLE : View.GONE);
        }

        // Falls back to an empty view when headers are turned off.
        public static RecyclerView.ViewHolder createViewHolder(final ViewGroup parent, final int title) {
            if (UserUtils.isNewDashboardEnabled()) {
                final View view = StringHelpers.inflateView(parent, R.layout.data_tab_header, parent, false);

                // Headers built here always hide the chat bubble.
                return new TitleViewHolder(view, title, false);
            } else {
                return new BlankViewHolder(parent.getContext());
            }
        }
    }
}
