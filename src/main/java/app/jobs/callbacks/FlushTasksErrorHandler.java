package app.jobs.callbacks;

import com.fenmero.meadowlark2.job.FlushBackgroundTasksJob;
import com.fenmero.meadowlark2.server.ServerInterface;

import io.reactivex.functions.Consumer;

/**
 * The value must be a Throwable. The job's application context is passed along unchanged.
 */
public final class FlushTasksErrorHandler implements Consumer {
    public final FlushBackgroundTasksJob job;

    public FlushTasksErrorHandler(FlushBackgroundTasksJob flushBackgroundTasksJob) {
        job = flushBackgroundTasksJob;
    }

    @Override
    public final void accept(Object throwable) {
        ServerInterface.handleHttpError((Throwable) throwable, job.getApplicationContext());
    }
}
