/*
 * Stateless function, shared through INSTANCE, that returns whatever ServerInterface.sync2
 * produces for the given List, always passing false as its second argument.
 */
package app.bluetooth.callbacks;

import com.fenmero.meadowlark2.server.ServerInterface;

import io.reactivex.functions.Function;

import java.util.List;

public final class ScaleListMapper implements Function {
    public static final ScaleListMapper INSTANCE = new ScaleListMapper();

    @Override
    public final Object apply(Object t) {
        return ServerInterface.sync2((List) t, false);
    }
}
