/*
 * Rx predicate that passes items equal to a fixed int. Each item is cast to Integer and unboxed,
 * so a null throws NullPointerException.
 */
package app.events;

import io.reactivex.functions.Predicate;

public final class IntEqualityPredicate implements Predicate {
    public final int value;

    @Override
    public final boolean test(Object object) {
        int id = ((Integer) object).intValue();
        return id == this.value;
    }

    public IntEqualityPredicate(int value) {
        super();
        this.value = value;
    }
}
