/*
 * Runs a background task: it logs the task as JSON, executes a BackgroundTaskTransaction built
 * from the task, its event and the stored context, and returns the task's UUID.
 */
package app.rx;

import android.content.Context;

import com.fenmero.meadowlark2.model.BackgroundTask;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.functions.Function;

import timber.log.Timber;

public final class BackgroundTaskRunner
        implements Function<BackgroundTask, String> {

    public final Context context;

    public BackgroundTaskRunner(final Context context) {
        this.context = context;
    }

    @Override
    public String apply(final BackgroundTask task)
            throws Exception {
        // Serializing the task for the log can throw, which is why apply declares Exception; if it
        // throws, the transaction does not run.
        Timber.i("run background task: %s",
                new Object[] { ServerInterface.getObjectMapper().writeValueAsString(task) });

        final Event event = task.getEvent();
        ActivityUtils.executeTransaction(new BackgroundTaskTransaction(task, event, this.context));
        return task.getUuid();
    }
}
