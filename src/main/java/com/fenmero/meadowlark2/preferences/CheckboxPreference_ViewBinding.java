/*
 * Wires the CheckboxPreference checkbox field to its view by id at bind time and clears it on
 * unbind. A missing or wrongly typed view fails at bind time rather than later.
 */
package com.fenmero.meadowlark2.preferences;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;

public class CheckboxPreference_ViewBinding implements Unbinder {
  private CheckboxPreference target;

  public CheckboxPreference_ViewBinding(CheckboxPreference target, View source) {
    this.target = target;

    target.input = Utils.castView(Utils.findRequiredView(source, R.id.checkbox, "field 'input'"), R.id.checkbox, "field 'input'", CheckBox.class);
  }

  @Override
  public void unbind() {
    CheckboxPreference target = this.target;
    // A second unbind call throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.input = null;
  }
}
