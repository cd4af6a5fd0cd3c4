package app.jobs.callbacks;

import com.fenmero.meadowlark2.job.PostTimeZoneJob;
import com.fenmero.meadowlark2.server.ServerInterface;

import io.reactivex.functions.Consumer;

/**
 * The value must be a Throwable. The job's application context is passed along unchanged.
 */
public final class PostTimeZoneErrorHandler implements Consumer {
    public final PostTimeZoneJob job;

    public PostTimeZoneErrorHandler(PostTimeZoneJob postTimeZoneJob) {
        job = postTimeZoneJob;
    }

    @Override
    public final void accept(Object throwable) {
        ServerInterface.handleHttpError((Throwable) throwable, job.getApplicationContext());
    }
}
