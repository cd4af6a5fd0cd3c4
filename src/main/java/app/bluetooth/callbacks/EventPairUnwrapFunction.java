/*
 * Unpacks a pair of Event and Error. A non-null Error is thrown, which an RxJava operator turns
 * into an error signal downstream; otherwise the Event is returned.
 */
package app.bluetooth.callbacks;

import android.util.Pair;

import com.fenmero.meadowlark2.model.data.Event;

import io.reactivex.functions.Function;

public final class EventPairUnwrapFunction implements Function<Pair<Event, Error>, Event> {

    public static final EventPairUnwrapFunction instance = new EventPairUnwrapFunction();

    @Override
    public Event apply(Pair<Event, Error> eventErrorPair) {
        Event event = eventErrorPair.first;
        Error error = eventErrorPair.second;
        if (error != null) {
            throw error;
        }
        return event;
    }
}
