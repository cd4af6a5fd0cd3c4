/*
 * Stateless mapper that turns a token String into a new Single whose SessionTokenSingle work
 * starts only when that Single is subscribed.
 */
package app.callbacks;

import io.reactivex.functions.Function;
import io.reactivex.internal.operators.single.SingleCreate;

public final class SignInSingleMapper implements Function {

    public static final SignInSingleMapper INSTANCE = new SignInSingleMapper();

    @Override
    public final Object apply(Object token) {
        SessionTokenSingle subscribe = new SessionTokenSingle((String) token);
        return new SingleCreate<>(subscribe);
    }
}
