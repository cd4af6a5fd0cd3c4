package app.jobs.callbacks;

import com.fenmero.meadowlark2.job.PostConversationPathJob;
import com.fenmero.meadowlark2.server.ServerInterface;

import io.reactivex.functions.Consumer;

/**
 * The value must be a Throwable. The job's application context is passed along unchanged.
 */
public final class PostConversationPathErrorHandler implements Consumer {
    public final PostConversationPathJob job;

    public PostConversationPathErrorHandler(PostConversationPathJob job) {
        this.job = job;
    }

    @Override
    public final void accept(Object obj) {
        ServerInterface.handleHttpError((Throwable) obj, job.getApplicationContext());
    }
}
