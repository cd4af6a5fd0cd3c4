/*
 * Shows each string in options in an options_list_item row. Each row gets an OptionClickListener
 * built from the adapter and the row position. The choice leaves the adapter through a
 * SingleSubject: a subscriber gets one value or none, and one that subscribes after the choice
 * still receives the cached value.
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

import app.listeners.OptionClickListener;

import io.reactivex.subjects.SingleSubject;

import java.util.List;

/**
 * One row per option text. The first option tapped is emitted once, as its position, through
 * selectionSubject.
 */
public class OptionsListAdapter extends RecyclerView.Adapter<OptionsListAdapter.ViewHolder> {
    public final Activity activity;
    public final List<String> options;
    /**
     * A SingleSubject accepts only its first value, so one adapter serves a single selection, and
     * offering the choice again needs a new adapter.
     */
    public final SingleSubject<Integer> selectionSubject = SingleSubject.create();

    public OptionsListAdapter(Activity activity, List<String> options) {
        this.activity = activity;
        this.options = options;
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.options_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.text.setText(options.get(position));
        // The position is fixed when the row is bound, and it is the value this row can report.
        holder.itemView.setOnClickListener(new OptionClickListener(this, position));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final LarkTextView text;

        public ViewHolder(View view) {
            super(view);
            text = view.findViewById(R.id.text);
        }
    }
}
