/*
 * Passes only non-empty strings; a null string makes isEmpty throw NullPointerException.
 */
package app.input;

import io.reactivex.functions.Predicate;

public final class NonEmptyStringPredicate2 implements Predicate<String> {

  public static final NonEmptyStringPredicate2 INSTANCE = new NonEmptyStringPredicate2();

  @Override
  public final boolean test(final String s) {
    return !s.isEmpty();
  }
}
