/*
 * Binds the phone number EditText of PhoneNumberPreference by its id on construction and sets it
 * back to null on unbind. The binder forgets its target after the first unbind, so a second one
 * throws IllegalStateException.
 */
package com.fenmero.meadowlark2.preferences;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;

public class PhoneNumberPreference_ViewBinding implements Unbinder {
  private PhoneNumberPreference target;

  public PhoneNumberPreference_ViewBinding(PhoneNumberPreference target, View source) {
    this.target = target;

    target.input = Utils.castView(Utils.findRequiredView(source, R.id.phoneNumberInput, "field 'input'"), R.id.phoneNumberInput, "field 'input'", EditText.class);
  }

  @Override
  public void unbind() {
    PhoneNumberPreference target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.input = null;
  }
}
