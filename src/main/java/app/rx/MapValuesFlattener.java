/*
 * Turns an emitted Map into an Observable of its values, in the map's iteration order, dropping
 * the keys.
 */
package app.rx;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.Map;

public final class MapValuesFlattener implements Function {

    public static final MapValuesFlattener INSTANCE = new MapValuesFlattener();

    @Override
    public final Object apply(Object map) {
        return Observable.fromIterable(((Map) map).values());
    }
}
