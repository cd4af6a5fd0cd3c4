/*
 * Validates a height typed in centimetres by converting it to inches and checking the result
 * against the height input's min and max.
 */
package app.input;

import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.utility.GeneralUtils;

import io.reactivex.functions.Predicate;

public final class HeightRangePredicate implements Predicate<String> {
  public final Input.Height height;

  public HeightRangePredicate(final Input.Height height) {
    this.height = height;
  }

  @Override
  public final boolean test(final String s) {
    boolean valid = false;

    // Example: 180 cm gives about 70.87 inches. A non-numeric string makes Double.valueOf throw,
    // leaving the result false.
    try {
      // Centimetres to inches before comparing with the bounds.
      valid = GeneralUtils.isWithinBounds(
          Double.valueOf(s) * 0.393701,
          (Comparable) height.getMinValue(),
          (Comparable) height.getMaxValue());
    } catch (final Exception e) {
      // Unparsable input stays invalid.
    }

    return valid;
  }
}
