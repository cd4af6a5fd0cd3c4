/*
 * Shared consumer that only logs an email-validation error; it never rethrows.
 */
package app.callbacks;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class ValidateEmailErrorLogger implements Consumer<Throwable> {

    public static final ValidateEmailErrorLogger INSTANCE = new ValidateEmailErrorLogger();

    @Override
    public final void accept(Throwable e) {
        Timber.e(e, "validateEmail exception");
    }
}
