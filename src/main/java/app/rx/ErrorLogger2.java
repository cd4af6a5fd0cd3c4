/*
 * Logs each Throwable passed to it at debug level through Timber; INSTANCE is a shared instance.
 */
package app.rx;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class ErrorLogger2 implements Consumer {

    public static final ErrorLogger2 INSTANCE = new ErrorLogger2();

    @Override
    public final void accept(Object value) {
        Timber.d((Throwable) value);
    }
}
