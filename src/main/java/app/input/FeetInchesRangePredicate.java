/*
 * Validates a feet-and-inches height by reading both text fields from the presenter, converting
 * them to total inches and checking that total against the height input's bounds.
 */
package app.input;

import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.utility.GeneralUtils;

import io.reactivex.functions.Predicate;

public final class FeetInchesRangePredicate implements Predicate<String> {
  public final Input.Height height;
  public final Input.InputPresenter presenter;

  public FeetInchesRangePredicate(final Input.Height height, final Input.InputPresenter presenter) {
    this.height = height;
    this.presenter = presenter;
  }

  @Override
  public final boolean test(final String s) {
    boolean valid = false;

    try {
      // Example: 5 and 10 give 5*12+10 = 70 inches. A blank or non-numeric field makes
      // Integer.valueOf throw, so the predicate returns false.
      valid = GeneralUtils.isWithinBounds(
          (double) (Integer.valueOf(presenter.getTextInput().getText().toString()) * 12
              + Integer.valueOf(presenter.getSecondaryTextInput().getText().toString())),
          (Comparable) height.getMinValue(),
          (Comparable) height.getMaxValue());
    } catch (final Exception e) {
      // Unparsable input stays invalid.
    }

    return valid;
  }
}
