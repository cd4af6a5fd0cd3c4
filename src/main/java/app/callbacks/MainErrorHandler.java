/*
 * Error consumer for the main screen that passes the throwable, with the application context, to
 * the shared HTTP error handling. It leaves the loading indicator as it is.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.MainActivity;
import com.fenmero.meadowlark2.server.ServerInterface;

import io.reactivex.functions.Consumer;

public final class MainErrorHandler implements Consumer<Throwable> {
    public final MainActivity activity;

    public MainErrorHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Throwable throwable) {
        ServerInterface.handleHttpError(throwable, activity.getApplicationContext());
    }
}
