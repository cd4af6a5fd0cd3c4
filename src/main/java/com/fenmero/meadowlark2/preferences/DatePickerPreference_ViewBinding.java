/*
 * Binds the text field of DatePickerPreference to its view by id and releases it on unbind. Unbind
 * may run only once; a second call throws IllegalStateException.
 */
package com.fenmero.meadowlark2.preferences;

import android.view.View;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.larkBasics.LarkTextView;

public class DatePickerPreference_ViewBinding implements Unbinder {
  private DatePickerPreference target;

  public DatePickerPreference_ViewBinding(DatePickerPreference target, View source) {
    this.target = target;

    target.text = Utils.castView(Utils.findRequiredView(source, R.id.text, "field 'text'"), R.id.text, "field 'text'", LarkTextView.class);
  }

  @Override
  public void unbind() {
    DatePickerPreference target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
  }
}
