/*
 * Stateless Rx function, shared as INSTANCE, that sends a list through ServerInterface.sync2 with
 * true as its second argument.
 */
package app.datatab.callbacks;

import com.fenmero.meadowlark2.server.ServerInterface;

import io.reactivex.functions.Function;

import java.util.List;

public final class DataSyncMapper implements Function {
    public static final DataSyncMapper INSTANCE = new DataSyncMapper();

    @Override
    public final Object apply(Object obj) {
        return ServerInterface.sync2((List) obj, true);
    }
}
