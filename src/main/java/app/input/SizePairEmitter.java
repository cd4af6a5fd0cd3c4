/*
 * Completes a Single with the width and height currently stored in a map, under the same keys that
 * ImageSizeUpdater raises.
 */
package app.input;

import android.util.Pair;

import io.reactivex.SingleEmitter;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.single.SingleCreate;

import java.util.Map;

public final class SizePairEmitter implements Consumer {
    public final SingleEmitter emitter;
    public final Map sizes;

    public SizePairEmitter(SingleEmitter singleEmitter, Map map) {
        this.emitter = singleEmitter;
        this.sizes = map;
    }

    @Override
    public final void accept(Object obj) {
        Pair pair = (Pair) obj;
        // The emitted pair is built from the map, not from the incoming pair. A missing key gives
        // a null member.
        if (emitter != null) {
            emitter.onSuccess(new Pair(sizes.get("width"), sizes.get("height")));
        }
    }
}
