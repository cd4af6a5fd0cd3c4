/*
 * Finds the text view of an EmptyViewHolder by id in the item view and stores it as a
 * LarkTextView; unbind is empty since nothing is held here.
 */
package com.fenmero.meadowlark2.adapter;

import android.view.View;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.larkBasics.LarkTextView;

public class DataTabAdapter$EmptyViewHolder_ViewBinding implements Unbinder {
  public DataTabAdapter$EmptyViewHolder_ViewBinding(DataTabAdapter.EmptyViewHolder target, View source) {
    target.text = Utils.castView(
        Utils.findRequiredView(source, R.id.text, "field 'text'"),
        R.id.text, "field 'text'", LarkTextView.class);
  }

  @Override
  public void unbind() {}
}
