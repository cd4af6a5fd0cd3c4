/*
 * Stateless error consumer shared through INSTANCE; it logs each Throwable at error level with the
 * message "pairing error".
 */
package app.bluetooth.callbacks;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class PairingErrorLogger implements Consumer {
    public static final PairingErrorLogger INSTANCE = new PairingErrorLogger();

    @Override public final void accept(Object o) {
        Throwable t = (Throwable) o;
        Timber.e(t, "pairing error");
    }
}
