/*
 * Emits a weight entry whose display text joins the raw input, a space and unit, and whose value
 * is the input converted to pounds when convertToPounds is set.
 */
package app.input;

import com.fenmero.meadowlark2.model.InputResult;

import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Consumer;

import app.util.StringHelpers;

public final class WeightResultHandler implements Consumer {
  public final boolean convertToPounds;
  public final MaybeEmitter emitter;
  public final String unit;

  public WeightResultHandler(boolean convertToPounds, MaybeEmitter emitter, String unit) {
    this.convertToPounds = convertToPounds;
    this.emitter = emitter;
    this.unit = unit;
  }

  @Override
  public final void accept(Object v) {
    String s = (String) v;
    // The conversion multiplies by 2.20462, so "70" becomes about 154.32. The display text always
    // keeps the unconverted input, and a non-numeric string throws NumberFormatException here.
    String value = convertToPounds ? String.valueOf(Double.valueOf(s).doubleValue() * 2.20462) : s;
    emitter.onSuccess(new InputResult(StringHelpers.concatThreeStrings(s, " ", unit), value, false));
  }
}
