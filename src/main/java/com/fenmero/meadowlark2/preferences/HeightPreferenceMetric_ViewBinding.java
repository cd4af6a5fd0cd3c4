/*
 * Binds the centimetre EditText of HeightPreferenceMetric by id and resolves the platform white
 * colour into its white field. Unbind clears both, setting the colour back to 0, and a second
 * unbind throws.
 */
package com.fenmero.meadowlark2.preferences;

import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;

public class HeightPreferenceMetric_ViewBinding implements Unbinder {
  private HeightPreferenceMetric target;

  public HeightPreferenceMetric_ViewBinding(HeightPreferenceMetric target, View source) {
    this.target = target;

    target.input = Utils.castView(Utils.findRequiredView(source, R.id.input, "field 'input'"), R.id.input, "field 'input'", EditText.class);
    // The colour is read once from the source view's context, so the field holds a resolved colour
    // int rather than a resource id.
    target.white = ContextCompat.getColor(source.getContext(), android.R.color.white);
  }

  @Override
  public void unbind() {
    HeightPreferenceMetric target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.input = null;
    target.white = 0;
  }
}
