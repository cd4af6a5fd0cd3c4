/*
 * Shared three-argument combiner that returns its first argument as a list and ignores the other
 * two.
 */
package app.bluetooth.callbacks;

import io.reactivex.functions.Function3;

import java.util.List;

public final class ListSelectFunction3 implements Function3 {
    public static final ListSelectFunction3 INSTANCE = new ListSelectFunction3();

    @Override
    public final Object apply(Object obj, Object obj2, Object obj3) {
        // A first argument that is not a List fails here with a ClassCastException.
        return (List) obj;
    }
}
