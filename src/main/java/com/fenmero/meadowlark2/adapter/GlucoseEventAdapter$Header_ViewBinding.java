/*
 * Assigns the glucose list header's text view by finding the header id in its row and casting it
 * to LarkTextView.
 */
package com.fenmero.meadowlark2.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;

public class GlucoseEventAdapter$Header_ViewBinding implements Unbinder {
  public GlucoseEventAdapter$Header_ViewBinding(GlucoseEventAdapter.Header target, View source) {
    // Fails with an error naming 'header' if the row layout lacks the id or holds another view
    // type there.
    target.header = Utils.castView(
        Utils.findRequiredView(source, R.id.header, "field 'header'"),
        R.id.header, "field 'header'", LarkTextView.class);
  }

  @Override
  public void unbind() {
  }
}
