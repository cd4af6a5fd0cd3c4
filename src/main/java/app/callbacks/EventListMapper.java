package app.callbacks;

import com.fenmero.meadowlark2.server.ServerInterface;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Stateless shared instance. It maps each emitted event list through ServerInterface.sync2 with
 * true.
 */
public final class EventListMapper implements Function {

    public static final EventListMapper INSTANCE = new EventListMapper();

    @Override
    public final Object apply(Object events) {
        return ServerInterface.sync2((List)events, true);
    }

}
