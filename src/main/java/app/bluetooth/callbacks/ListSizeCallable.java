/*
 * Produces a Single that emits the size of the stored list.
 */
package app.bluetooth.callbacks;

import io.reactivex.Single;

import java.util.List;
import java.util.concurrent.Callable;

public final class ListSizeCallable implements Callable {
    public final List list;

    @Override
    public final Object call() {
        // The size is read when call runs, so items added to the list before then are counted.
        return Single.just(this.list.size());
    }

    public ListSizeCallable(List list) {
        this.list = list;
    }
}
