/*
 * Turns the string returned by a WebView JavaScript evaluation into a Single result that pairs the
 * given key with a true or false flag.
 */
package app.rx;

import android.util.Pair;
import android.webkit.ValueCallback;

import io.reactivex.SingleEmitter;
import io.reactivex.internal.operators.single.SingleCreate;

public final class JsResultCallback implements ValueCallback<String> {
    public final SingleEmitter<Pair<String, Boolean>> emitter;
    public final String                               key;

    public JsResultCallback(SingleEmitter<Pair<String, Boolean>> emitter, String key) {
        this.emitter = emitter;
        this.key     = key;
    }

    /**
     * A null value, the empty string, "0", "false", "null" or "undefined" give false, and anything
     * else gives true; for example "yes" gives true.
     */
    @Override public void onReceiveValue(String value) {
        Boolean isError;

        if (value == null) {
            isError = false;
        } else {
            // Lowercasing lets variants such as "NULL" or "False" count as false too.
            value = value.toString().toLowerCase();
            if (value.isEmpty() || value.equals("0") || value.equals("false") || value.equals("null") || value.equals("undefined")) {
                isError = false;
            } else {
                isError = true;
            }
        }

        // Always succeeds; this callback never signals an error on the emitter.
        emitter.onSuccess(Pair.create(key, isError));
    }
}
