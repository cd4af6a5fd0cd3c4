package app.input;

import io.reactivex.functions.Predicate;

/**
 * Passes only non-empty strings; null throws NullPointerException.
 */
public final class NonEmptyStringPredicate implements Predicate {
    @Override
    public final boolean test(Object obj) {
        return !((String) obj).isEmpty();
    }

    public static final NonEmptyStringPredicate instance = new NonEmptyStringPredicate();
}
