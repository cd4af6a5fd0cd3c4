/*
 * An RxJava mapper that casts each input to Boolean, then discards it and returns the Integer
 * fixed at construction.
 */
package app.rx;

import io.reactivex.functions.Function;

public final class ConstantFunction implements Function {
    public final Integer value;

    @Override
    public final Object apply(final Object o) throws Exception {
        Boolean b = (Boolean) o;
        return this.value;
    }

    public ConstantFunction(final Integer value) {
        this.value = value;
    }
}
