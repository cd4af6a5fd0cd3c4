/*
 * RxJava consumer that wraps each received list of background tasks in a FlushBackgroundTasksJob
 * and queues it through the application job manager's addJobInBackground.
 */
package app.rx;

import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.job.FlushBackgroundTasksJob;

import io.reactivex.functions.Consumer;

import java.util.List;

public final class BackgroundTasksFlusher implements Consumer
{
	public static final BackgroundTasksFlusher INSTANCE = new BackgroundTasksFlusher();

	@Override
	public final void accept(Object obj)
	{
		LarkApplication.instance.jobManager.addJobInBackground(new FlushBackgroundTasksJob((List) obj));
	}
}
