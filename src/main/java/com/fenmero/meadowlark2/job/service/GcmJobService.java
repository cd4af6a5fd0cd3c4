/*
 * Below Lollipop, LarkJobManager registers this GCM scheduler service, and each getJobManager call
 * returns the job manager held on LarkApplication.instance.
 */
package com.fenmero.meadowlark2.job.service;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.scheduling.GcmJobSchedulerService;
import com.fenmero.meadowlark2.LarkApplication;

public class GcmJobService extends GcmJobSchedulerService {

    @Override
    public JobManager getJobManager() {
        return LarkApplication.instance.jobManager;
    }
}
