/*
 * Resolves the conversation adapter's three colors through ContextCompat from the source view's
 * context and writes them into its fields. The adapter's constructor runs it with the activity's
 * decor view. unbind does nothing.
 */
package com.fenmero.meadowlark2.adapter;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;

import com.fenmero.meadowlark2.R;

public class UserDrivenConversationAdapter_ViewBinding implements Unbinder {
  @Deprecated
  public UserDrivenConversationAdapter_ViewBinding(UserDrivenConversationAdapter target, View source) {
    Context context = source.getContext();
    target.secondaryText = ContextCompat.getColor(context, android.R.color.secondary_text_light);
    target.tertiaryText = ContextCompat.getColor(context, R.color.black_high_transparency);
    target.whiteTransparent = ContextCompat.getColor(context, R.color.white_low_transparency);
  }

  @Override
  public void unbind() {}
}
