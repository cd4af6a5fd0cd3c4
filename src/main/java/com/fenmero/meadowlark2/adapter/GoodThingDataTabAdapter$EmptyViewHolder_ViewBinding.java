/*
 * Assigns the get-started button of the empty good-thing row by finding it by id in the row and
 * casting it to LarkButton.
 */
package com.fenmero.meadowlark2.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkButton;

public class GoodThingDataTabAdapter$EmptyViewHolder_ViewBinding implements Unbinder {
  public GoodThingDataTabAdapter$EmptyViewHolder_ViewBinding(
      GoodThingDataTabAdapter.EmptyViewHolder target, View source) {
    // Fails with an error naming the field if the row layout has no get_started view or it is not
    // a LarkButton.
    target.getStartedButton = Utils.castView(
        Utils.findRequiredView(source, R.id.get_started, "field 'getStartedButton'"),
        R.id.get_started, "field 'getStartedButton'", LarkButton.class);
  }

  @Override
  public void unbind() {
  }
}
