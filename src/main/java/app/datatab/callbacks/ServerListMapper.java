/*
 * Turns the list of events to sync into the result of ServerInterface.sync2, with its flag set to
 * true. PairingResultConsumer uses it as the flatMap step, so that result becomes the source that
 * is subscribed to.
 */
package app.datatab.callbacks;

import com.fenmero.meadowlark2.server.ServerInterface;

import io.reactivex.functions.Function;

import java.util.List;

public final class ServerListMapper implements Function {
    public static final ServerListMapper INSTANCE = new ServerListMapper();

    @Override
    public final Object apply(Object obj) {
        List list = (List) obj;
        return ServerInterface.sync2(list, true);
    }
}
