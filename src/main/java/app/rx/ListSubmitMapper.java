/*
 * Map step that sends a list of events to the server through ServerInterface.sync2, passing the
 * flag fixed at construction, and emits whatever that call returns.
 */
package app.rx;

import androidx.annotation.NonNull;

import com.fenmero.meadowlark2.server.ServerInterface;

import io.reactivex.functions.Function;

import java.util.List;

public final class ListSubmitMapper implements Function<List, Object> {

    public final boolean enabled;

    public ListSubmitMapper(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public Object apply(@NonNull final List events) {
        return ServerInterface.sync2(events, enabled);
    }
}
