/*
 * Accepts a string only when it parses as a number and lies within the weight's min and max
 * according to GeneralUtils.isWithinBounds, after the same pounds conversion that
 * WeightResultHandler applies.
 */
package app.input;

import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.utility.GeneralUtils;

import io.reactivex.functions.Predicate;

public final class WeightValidator implements Predicate<String> {
  public final Input.Weight weight;
  public final boolean convertToPounds;

  public WeightValidator(Input.Weight weight, boolean convertToPounds) {
    this.weight = weight;
    this.convertToPounds = convertToPounds;
  }

  @Override
  public final boolean test(String v) {
    boolean valid = false;
    // Any exception, whether from parsing input such as "abc" or null or from the bounds check,
    // leaves valid false, so bad input is rejected rather than thrown.
    try {
      double value = Double.valueOf(v);
      valid = GeneralUtils.isWithinBounds(convertToPounds ? value * 2.20462 : value, (Comparable) weight.getMinValue(),
          (Comparable) weight.getMaxValue());
    } catch (Exception e) {
      // input that is not a number is invalid
    }
    return valid;
  }
}
