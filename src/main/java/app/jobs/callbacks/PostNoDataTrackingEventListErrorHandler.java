package app.jobs.callbacks;

import com.fenmero.meadowlark2.job.PostNoDataTrackingEventListJob;
import com.fenmero.meadowlark2.server.ServerInterface;

import io.reactivex.functions.Consumer;

/**
 * The value must be a Throwable. The job's application context is passed along unchanged.
 */
public final class PostNoDataTrackingEventListErrorHandler implements Consumer {
    public final PostNoDataTrackingEventListJob job;

    public PostNoDataTrackingEventListErrorHandler(PostNoDataTrackingEventListJob job) {
        this.job = job;
    }

    @Override
    public final void accept(Object throwable) {
        ServerInterface.handleHttpError((Throwable) throwable, job.getApplicationContext());
    }
}
