package app.input;

import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.utility.GeneralUtils;

import io.reactivex.functions.Predicate;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Accepts a number string only if it parses and falls within the input's bounds.
 */
public final class NumberRangePredicate implements Predicate<String> {
  public final Input.Number number;

  public NumberRangePredicate(final Input.Number number) {
    this.number = number;
  }

  @Override
  public final boolean test(final String s) {
    boolean valid = false;

    try {
      final Double d = Double.valueOf(s);
      // Both the parse and NumberUtils.isCreatable must pass. Any exception, including one from
      // the bounds check, leaves the result false.
      valid = NumberUtils.isCreatable(s)
          && GeneralUtils.isWithinBounds(
              d, (Comparable) number.getMinValue(), (Comparable) number.getMaxValue());
    } catch (final Exception e) {
      // Unparsable input stays invalid.
    }

    return valid;
  }
}
