/*
 * Maps any list to Boolean.TRUE, discarding its contents; ContextToEventsPipeline uses it to
 * report that event collection finished.
 */
package app.rx;

import androidx.annotation.NonNull;

import io.reactivex.functions.Function;

import java.util.List;

public final class ReturnTrueFunction implements Function<List, Boolean> {

    public static final ReturnTrueFunction INSTANCE = new ReturnTrueFunction();

    @Override
    public Boolean apply(@NonNull final List objects) {
        return Boolean.TRUE;
    }
}
