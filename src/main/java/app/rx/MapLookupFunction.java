/*
 * Turns a key into the Observable of the Single stored under it in the map, for use in flatMap. A
 * key with no entry throws NullPointerException.
 */
package app.rx;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.Map;

public final class MapLookupFunction implements Function {
    public final Map $map;

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) {
        return ((Single) this.$map.get((String) obj)).toObservable();
    }

    public MapLookupFunction(Map map) {
        this.$map = map;
    }
}
