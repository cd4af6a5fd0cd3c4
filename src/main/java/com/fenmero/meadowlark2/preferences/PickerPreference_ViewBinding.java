package com.fenmero.meadowlark2.preferences;

import android.view.View;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.larkBasics.LarkTextView;

/**
 * Binds the text field of PickerPreference by id when constructed and nulls it on unbind.
 * Unbinding twice throws, because the target reference is dropped on the first call.
 */
public class PickerPreference_ViewBinding implements Unbinder {
  private PickerPreference target;

  public PickerPreference_ViewBinding(PickerPreference target, View source) {
    this.target = target;

    target.text = Utils.castView(Utils.findRequiredView(source, R.id.text, "field 'text'"), R.id.text, "field 'text'", LarkTextView.class);
  }

  @Override
  public void unbind() {
    PickerPreference target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
  }
}
