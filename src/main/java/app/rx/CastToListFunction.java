/*
 * A shared, stateless RxJava mapper that casts each value to List and fails with
 * ClassCastException for anything else.
 */
package app.rx;

import io.reactivex.functions.Function;

import java.util.List;

public final class CastToListFunction implements Function {
    public static final CastToListFunction INSTANCE;

    @Override
    public final Object apply(final Object o) {
        return (List)o;
    }

    static {
        INSTANCE = new CastToListFunction();
    }
}
