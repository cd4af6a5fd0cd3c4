/*
 * Keeps only a job's service, tag and extras; unlike the library's Job, there is no trigger,
 * lifetime, recurrence, constraint or retry setting.
 */
package com.firebase.jobdispatcher;

import android.os.Bundle;

/** Stand-in for Firebase JobDispatcher's Job (firebase-jobdispatcher is not served): the service to run, its tag and extras. */
public final class Job {
    private final Class<? extends JobService> service;
    private final String tag;
    private final Bundle extras;

    private Job(Builder builder) {
        service = builder.service;
        tag = builder.tag;
        extras = builder.extras;
    }

    public Class<? extends JobService> getService() {
        return service;
    }

    public String getTag() {
        return tag;
    }

    public Bundle getExtras() {
        return extras;
    }

    public static final class Builder {
        private Class<? extends JobService> service;
        private String tag;
        private Bundle extras;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        /** A job needs its service and a tag. */
        public Job build() {
            if (service == null || tag == null) {
                throw new IllegalStateException("A job needs a service and a tag");
            }
            return new Job(this);
        }
    }
}
