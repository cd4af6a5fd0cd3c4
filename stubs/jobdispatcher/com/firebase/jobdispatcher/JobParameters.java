package com.firebase.jobdispatcher;

import android.os.Bundle;

/** Stand-in for Firebase JobDispatcher's job parameters (firebase-jobdispatcher is not served): a job's tag and extras. */
public interface JobParameters {
    String getTag();

    Bundle getExtras();
}
