/*
 * Fills the adapter's urlFormat from the string resource, looked up through the source view's
 * context; no view is stored, so unbind has nothing to release.
 */
package com.fenmero.meadowlark2.adapter;

import android.content.Context;
import android.view.View;

import butterknife.Unbinder;

import com.fenmero.meadowlark2.R;

public class ConversationAdapter_ViewBinding implements Unbinder {
  @Deprecated
  public ConversationAdapter_ViewBinding(ConversationAdapter target, View source) {
    Context context = source.getContext();
    target.urlFormat = context.getResources().getString(R.string.url_format);
  }

  @Override
  public void unbind() {}
}
