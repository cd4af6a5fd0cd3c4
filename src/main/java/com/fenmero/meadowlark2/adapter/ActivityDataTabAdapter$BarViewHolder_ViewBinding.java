/*
 * Binds the five views of an activity bar row: the bar frame, the amount label, and the date,
 * weekday and time zone labels, each required and cast to its declared type. Three lookups use
 * literal resource ids identical to those in BarViewHolder's annotations. BarViewHolder's
 * constructor sets gravity on date, dayOfWeek and timeZone right after binding, so those three
 * must be assigned here.
 */
package com.fenmero.meadowlark2.adapter;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;

public class ActivityDataTabAdapter$BarViewHolder_ViewBinding implements Unbinder {
    public ActivityDataTabAdapter$BarViewHolder_ViewBinding(ActivityDataTabAdapter.BarViewHolder barViewHolder, View view) {
        barViewHolder.bar = Utils.castView(Utils.findRequiredView(view, R.id.bar, "field 'bar'"), R.id.bar, "field 'bar'", FrameLayout.class);
        barViewHolder.amount = Utils.castView(Utils.findRequiredView(view, R.id.amount, "field 'amount'"), R.id.amount, "field 'amount'", LarkTextView.class);
        barViewHolder.date = Utils.castView(Utils.findRequiredView(view, 2131296615, "field 'date'"), 2131296615, "field 'date'", LarkTextView.class);
        barViewHolder.dayOfWeek = Utils.castView(Utils.findRequiredView(view, 2131296629, "field 'dayOfWeek'"), 2131296629, "field 'dayOfWeek'", LarkTextView.class);
        barViewHolder.timeZone = Utils.castView(Utils.findRequiredView(view, 2131297311, "field 'timeZone'"), 2131297311, "field 'timeZone'", LarkTextView.class);
    }

    @Override
    public void unbind() {}
}
