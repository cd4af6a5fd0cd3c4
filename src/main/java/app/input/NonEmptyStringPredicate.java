/*
 * Filter predicate that passes only strings with at least one character; a null string throws. A
 * shared static instance is provided.
 */
package app.input;

import io.reactivex.functions.Predicate;

public final class NonEmptyStringPredicate implements Predicate<String> {
    @Override
    public final boolean test(String obj) {
        return !obj.isEmpty();
    }

    public static final NonEmptyStringPredicate INSTANCE = new NonEmptyStringPredicate();
}
