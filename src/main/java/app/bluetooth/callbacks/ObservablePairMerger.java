/*
 * Ignores its Boolean input and returns an Observable that emits everything from firstSource until
 * that completes, then subscribes to otherSource.
 */
package app.bluetooth.callbacks;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.Objects;

public final class ObservablePairMerger implements Function<Boolean, ObservableSource<?>> {

    public final Observable<?> firstSource;
    public final Observable<?> otherSource;

    public ObservablePairMerger(Observable<?> firstSource, Observable<?> otherSource) {
        this.firstSource = firstSource;
        this.otherSource = otherSource;
    }

    @Override
    public ObservableSource<?> apply(Boolean aBoolean) {
        // Throws a NullPointerException with the message "other is null" when otherSource is null.
        Objects.requireNonNull(otherSource, "other is null");
        return Observable.concat(firstSource, otherSource);
    }
}
