/*
 * Combines three values by returning the first one, cast to a List, and ignoring the other two.
 */
package app.rx;

import io.reactivex.functions.Function3;

import java.util.List;

public final class FirstListSelector implements Function3 {
    public static final FirstListSelector INSTANCE = new FirstListSelector();
    @Override
    public final Object apply(Object p1, Object p2, Object p3) {
        return (List) p1;
    }
}
