/*
 * Suggests meal names for an auto-complete field, matching typed text only at the start of a word
 * and bolding the match with HTML. allItems keeps the full list, visibleItems holds what getCount,
 * getItem and getView show, and plainTexts keeps tag-free copies of the visible entries. Android
 * runs performFiltering on a worker thread, where it builds the marked-up suggestions, and
 * publishResults on the UI thread, where they are swapped into visibleItems and the view is
 * notified. The list given to ArrayAdapter's constructor is not consulted for counts or lookups.
 */
package com.fenmero.meadowlark2.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteMealAdapter extends ArrayAdapter {
    public final Context context;
    public final int layoutResId;
    public final List<String> plainTexts = new ArrayList();
    public final List<String> visibleItems;
    public final List<String> allItems;

    public AutoCompleteMealAdapter(Context context2, int resId, List items) {
        super(context2, resId, items);
        this.context = context2;
        this.layoutResId = resId;
        // Separate copies, so clearing visibleItems during filtering leaves allItems whole.
        this.visibleItems = new ArrayList(items);
        this.allItems = new ArrayList(items);
    }

    @Override
    public int getCount() {
        return this.visibleItems.size();
    }

    @Override
    public Object getItem(int position) {
        return (String) this.visibleItems.get(position);
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // Inflation casts context to Activity, so the adapter must be built with an Activity.
            // Any exception is printed and the view is returned as far as it got, which is the
            // original convertView if inflation failed.
            View newView = convertView == null ? ((Activity) this.context).getLayoutInflater().inflate(this.layoutResId, parent, false) : convertView;
            convertView = newView;
            ((LarkTextView) newView.findViewById(R.id.text)).setText(Html.fromHtml((String) this.visibleItems.get(position)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // The chosen result is the stored string itself, including any bold tags it
                // carries.
                return (String) resultValue;
            }

            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                List<String> suggestions = new ArrayList<>();
                // A null constraint leaves values unset and count 0, which publishResults treats
                // as a reset to all items.
                if (constraint != null) {
                    for (String item : AutoCompleteMealAdapter.this.allItems) {
                        int constraintTextLength = constraint.toString().length();
                        if (item.length() >= constraintTextLength) {
                            // Match the constraint only at the start of a word and bold the match
                            for (int i = 0; i <= item.length() - constraintTextLength; i++) {
                                String currentSubstring = item.substring(i, i + constraintTextLength);
                                // Compared case-insensitively, and only the first word-start match
                                // per item is marked. For ch, Grilled Chicken becomes Grilled
                                // <b>Ch</b>icken, while Peach is skipped because its c follows a.
                                // An empty constraint matches every item at position 0 with empty
                                // tags.
                                if (currentSubstring.toLowerCase().equals(constraint.toString().toLowerCase())
                                        && (i == 0 || item.charAt(i - 1) == ' ')) {
                                    suggestions.add(item.substring(0, i) + "<b>" + currentSubstring + "</b>" + item.substring(i + constraintTextLength, item.length()));
                                    break;
                                }
                            }
                        }
                    }
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();
                }
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                AutoCompleteMealAdapter.this.visibleItems.clear();
                AutoCompleteMealAdapter.this.plainTexts.clear();
                // Matches replace the visible list. A null constraint restores all items, with
                // plain copies equal to the originals. A non-null constraint with no matches
                // leaves both lists empty and makes no notify call.
                if (filterResults != null && filterResults.count > 0) {
                    for (Object object : (List) filterResults.values) {
                        if (object instanceof String) {
                            AutoCompleteMealAdapter.this.visibleItems.add((String) object);
                            AutoCompleteMealAdapter.this.plainTexts.add(Html.fromHtml((String) object).toString());
                        }
                    }
                    notifyDataSetChanged();
                } else if (charSequence == null) {
                    AutoCompleteMealAdapter.this.visibleItems.addAll(AutoCompleteMealAdapter.this.allItems);
                    AutoCompleteMealAdapter.this.plainTexts.addAll(AutoCompleteMealAdapter.this.allItems);
                    notifyDataSetInvalidated();
                }

            }
        };
    }
}
