/*
 * Assigns the four views of a good-thing event row: the clickable container, the icon, the text
 * and the date. Each is found by id in the row and cast to its field's declared class.
 */
package com.fenmero.meadowlark2.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.larkBasics.LarkTextView;

public class GoodThingDataTabAdapter$EventViewHolder_ViewBinding implements Unbinder {
  public GoodThingDataTabAdapter$EventViewHolder_ViewBinding(
      GoodThingDataTabAdapter.EventViewHolder target, View source) {
    // The container must be a LinearLayout in the row layout; another type makes the cast fail
    // with an error naming 'container'.
    target.container = Utils.castView(
        Utils.findRequiredView(source, com.fenmero.meadowlark2.R.id.container, "field 'container'"),
        com.fenmero.meadowlark2.R.id.container, "field 'container'", LinearLayout.class);
    target.icon = Utils.castView(
        Utils.findRequiredView(source, R.id.icon, "field 'icon'"),
        R.id.icon, "field 'icon'", ImageView.class);
    target.text = Utils.castView(
        Utils.findRequiredView(source, R.id.text, "field 'text'"),
        R.id.text, "field 'text'", LarkTextView.class);
    // Error messages cite the field name, so a missing date view is reported as field 'date'.
    target.date = Utils.castView(
        Utils.findRequiredView(source, com.fenmero.meadowlark2.R.id.date, "field 'date'"),
        com.fenmero.meadowlark2.R.id.date, "field 'date'", LarkTextView.class);
  }

  @Override
  public void unbind() {
  }
}
