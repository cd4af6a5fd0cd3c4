/*
 * Error consumer for loading programs and missions. It hides the loading indicator, lets the
 * shared HTTP error handling react using the activity as context, and reports the throwable under
 * a fixed label.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.MainActivity;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.SystemUtils;

import io.reactivex.functions.Consumer;

import java.util.Objects;

public final class ProgramsLoadErrorHandler implements Consumer<Throwable> {
    public final MainActivity activity;

    public ProgramsLoadErrorHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Throwable throwable) {
        Objects.requireNonNull(activity);
        activity.loadingIndicator.hide();
        ServerInterface.handleHttpError(throwable, activity);
        SystemUtils.reportError(throwable, "error in get Programs and Missions");
    }
}
