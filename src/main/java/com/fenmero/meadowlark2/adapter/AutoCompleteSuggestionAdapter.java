/*
 * Binds suggestion strings to RecyclerView rows, each row showing one string from
 * filteredSuggestions and carrying a click listener built with this adapter and that string.
 * Queries enter through queryHandler.updateQuery, pass through its PublishSubject and reach the
 * SuggestionFilterConsumer that the constructor subscribes; errors on that stream go to
 * ErrorLogConsumer.
 */
package com.fenmero.meadowlark2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;

import app.callbacks.ErrorLogConsumer;
import app.listeners.SuggestionClickListener;
import app.listeners.SuggestionFilterConsumer;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.SingleSubject;

import java.util.List;

/**
 * Suggestions shown above the conversation input. The typed text, passed to queryHandler, narrows
 * the shown suggestions; the first suggestion tapped is emitted once through selectionSubject.
 */
public class AutoCompleteSuggestionAdapter extends RecyclerView.Adapter<AutoCompleteSuggestionAdapter.ViewHolder> {
    public final Context context;
    public final List<String> suggestions;
    /**
     * Not final, and read by both getItemCount and onBindViewHolder, so any replacement needs an
     * adapter notify call before the rows match it.
     */
    public List<String> filteredSuggestions;
    /**
     * A SingleSubject holds at most one value; anything sent after the first is ignored.
     */
    public final SingleSubject<String> selectionSubject = SingleSubject.create();
    public final QueryHandler queryHandler = new QueryHandler();

    public AutoCompleteSuggestionAdapter(Context context, List<String> suggestions) {
        this.context = context;
        this.suggestions = suggestions;
        // Before any query every suggestion is shown.
        this.filteredSuggestions = suggestions;
        // A PublishSubject drops values sent while it has no subscriber, so subscribing in the
        // constructor lets every later updateQuery reach the filter.
        queryHandler.queries.subscribe(new SuggestionFilterConsumer(this), ErrorLogConsumer.INSTANCE);
    }

    @Override
    public int getItemCount() {
        return filteredSuggestions.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.auto_complete_suggestion_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String suggestion = filteredSuggestions.get(position);
        holder.text.setText(suggestion);
        // Set on every bind because a recycled row would otherwise keep the listener for its
        // previous suggestion.
        holder.itemView.setOnClickListener(new SuggestionClickListener(this, suggestion));
    }

    /**
     * Receives the input's whole current text on every change.
     */
    public static class QueryHandler {
        public final PublishSubject<String> queries = PublishSubject.create();

        public void updateQuery(String query) {
            queries.onNext(query);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final LarkTextView text;

        public ViewHolder(View view) {
            super(view);
            text = view.findViewById(R.id.text);
        }
    }
}
