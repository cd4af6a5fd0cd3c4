package com.google.android.gms.gcm;

import android.os.Bundle;

/**
 * Stand-in for GCM Network Manager's task (play-services-gcm is not served): what a service asks
 * GcmNetworkManager to run, under a tag, with its extras.
 */
public abstract class Task {
    public static final int NETWORK_STATE_CONNECTED = 0;
    public static final int NETWORK_STATE_UNMETERED = 1;
    public static final int NETWORK_STATE_ANY = 2;

    final String serviceName;
    final String tag;
    final boolean updateCurrent;
    final boolean persisted;
    final int requiredNetwork;
    final Bundle extras;

    Task(Builder builder) {
        serviceName = builder.gcmTaskService;
        tag = builder.tag;
        updateCurrent = builder.updateCurrent;
        persisted = builder.isPersisted;
        requiredNetwork = builder.requiredNetworkState;
        extras = builder.extras;
    }

    /** Milliseconds from scheduling until the task is first handed to its service. */
    abstract long firstDelayMillis();

    /** Milliseconds until the next run after a run that did not ask to be rescheduled; -1 for none. */
    abstract long nextDelayMillis();

    public abstract static class Builder {
        protected int requiredNetworkState = NETWORK_STATE_CONNECTED;
        protected String gcmTaskService;
        protected String tag;
        protected boolean updateCurrent;
        protected boolean isPersisted;
        protected Bundle extras;

        public abstract Task build();

        protected void checkConditions() {
            if (gcmTaskService == null) {
                throw new IllegalArgumentException("Must provide an endpoint for this task by calling setService(ComponentName).");
            }
            if (tag == null || tag.length() > 100) {
                throw new IllegalArgumentException("Must provide a tag of at most 100 characters by calling setTag(String).");
            }
        }
    }
}
