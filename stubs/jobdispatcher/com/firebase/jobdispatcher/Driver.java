package com.firebase.jobdispatcher;

/** Stand-in for Firebase JobDispatcher's Driver (firebase-jobdispatcher is not served): what runs the scheduled jobs. */
public interface Driver {
    /** Schedules the job; 0 when it was taken. */
    int schedule(Job job);
}
