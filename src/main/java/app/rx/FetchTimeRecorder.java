/*
 * An RxJava subscribe callback that ignores the Disposable it receives and stores the current time
 * under Integer key 0 of the supplied map.
 */
package app.rx;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Map;

import org.joda.time.Instant;

public final class FetchTimeRecorder implements Consumer {
    public final Map timestamps;

    @Override
    public final void accept(final Object o) throws Exception {
        final Disposable disposable = (Disposable) o;
        // UserInfoProcessor reads key 0 of its map as an Instant, so the value stored here must
        // stay an Instant.
        this.timestamps.put(0, new Instant());
    }

    public FetchTimeRecorder(final Map timestamps) {
        this.timestamps = timestamps;
    }
}
