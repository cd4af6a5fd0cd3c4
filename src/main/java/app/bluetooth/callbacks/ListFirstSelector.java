/*
 * Combiner that returns its first list and ignores the second argument, whatever its value or
 * type.
 */
package app.bluetooth.callbacks;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class ListFirstSelector implements BiFunction<List, Object, List> {

    public static final ListFirstSelector instance = new ListFirstSelector();

    @Override
    public List apply(List first, Object other) {
        return first;
    }
}
