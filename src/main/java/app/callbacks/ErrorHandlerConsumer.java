/*
 * Handles a stream error for the main activity: it passes the throwable to the HTTP error handler,
 * then reports it.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.MainActivity;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.SystemUtils;

import io.reactivex.functions.Consumer;

public final class ErrorHandlerConsumer implements Consumer {

    public final MainActivity activity;

    public ErrorHandlerConsumer(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object throwableObj) {
        Throwable throwable = (Throwable)throwableObj;
        // The activity's HTTP error handling runs first; the report below then goes out tagged
        // "onCreateSubject error".
        ServerInterface.handleHttpError(throwable, activity);
        SystemUtils.reportError(throwable, "onCreateSubject error");
    }

}
