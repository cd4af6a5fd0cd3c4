/*
 * Assigns the glucose list footer's text view by finding the footer id in its row and casting it
 * to LarkTextView.
 */
package com.fenmero.meadowlark2.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;

public class GlucoseEventAdapter$Footer_ViewBinding implements Unbinder {
  public GlucoseEventAdapter$Footer_ViewBinding(GlucoseEventAdapter.Footer target, View source) {
    // Fails with an error naming 'footer' if the row layout lacks the id or holds another view
    // type there.
    target.footer = Utils.castView(
        Utils.findRequiredView(source, R.id.footer, "field 'footer'"),
        R.id.footer, "field 'footer'", LarkTextView.class);
  }

  @Override
  public void unbind() {
  }
}
