/*
 * Untyped RxJava Function that unpacks a Pair of strings and returns
 * ServerInterface.validatePurchase2 called with its first and second values; input that is not a
 * Pair fails with ClassCastException.
 */
package app.rx;

import android.util.Pair;

import com.fenmero.meadowlark2.server.ServerInterface;

import io.reactivex.functions.Function;

public final class ServerCallMapper implements Function {
    public static final ServerCallMapper instance = new ServerCallMapper();

    @Override public Object apply(Object o) {
        Pair pair = (Pair) o;
        return ServerInterface.validatePurchase2((String) pair.first, (String) pair.second);
    }
}
