package com.firebase.jobdispatcher;

import android.os.Bundle;

/** Stand-in for Firebase JobDispatcher's JobInvocation: the parameters JobService builds from its start intent. */
final class JobInvocation implements JobParameters {
    private final String tag;
    private final Bundle extras;

    JobInvocation(String tag, Bundle extras) {
        this.tag = tag;
        this.extras = extras;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }
}
