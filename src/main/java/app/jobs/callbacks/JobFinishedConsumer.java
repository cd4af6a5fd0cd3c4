/*
 * Ends a BLE connection job when its stream emits, ignoring the emitted value.
 */
package app.jobs.callbacks;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.fenmero.meadowlark2.job.BLEConnectionJobService;

import io.reactivex.functions.Consumer;

public final class JobFinishedConsumer implements Consumer {
    public final BLEConnectionJobService service;
    public final JobParameters params;

    public JobFinishedConsumer(
        BLEConnectionJobService service,
        JobParameters jobParameters
    ) {
        this.service = service;
        this.params = jobParameters;
    }

    @Override
    public final void accept(Object obj) {
        // Monitoring is stopped before the job is reported as finished.
        service.stopMonitoring();

        // Passing false tells the job dispatcher not to reschedule this job.
        service.jobFinished(params, false);
    }
}
