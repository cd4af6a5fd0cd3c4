/*
 * Looks up the feet and inches EditTexts of HeightPreferenceImperial by id at bind time and sets
 * both fields to null on unbind. The binder holds its target only until the first unbind, so a
 * second unbind throws IllegalStateException.
 */
package com.fenmero.meadowlark2.preferences;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;

public class HeightPreferenceImperial_ViewBinding implements Unbinder {
  private HeightPreferenceImperial target;

  public HeightPreferenceImperial_ViewBinding(HeightPreferenceImperial target, View source) {
    this.target = target;

    // Each lookup fails at bind time, with the field name in the message, if the view is missing
    // or is not an EditText.
    target.inputFeet = Utils.castView(Utils.findRequiredView(source, R.id.feetInput, "field 'inputFeet'"), R.id.feetInput, "field 'inputFeet'", EditText.class);
    target.inputInches = Utils.castView(Utils.findRequiredView(source, R.id.inchesInput, "field 'inputInches'"), R.id.inchesInput, "field 'inputInches'", EditText.class);
  }

  @Override
  public void unbind() {
    HeightPreferenceImperial target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputFeet = null;
    target.inputInches = null;
  }
}
