package com.google.android.gms.gcm;

import android.os.Bundle;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for GCM Network Manager's one-off task: run once, at the start of its execution window
 * (in seconds from scheduling), and again only when the service asks for a reschedule.
 */
public class OneoffTask extends Task {
    final long windowStartInSeconds;
    final long windowEndInSeconds;

    OneoffTask(Builder builder) {
        super(builder);
        windowStartInSeconds = builder.windowStartInSeconds;
        windowEndInSeconds = builder.windowEndInSeconds;
    }

    @Override
    long firstDelayMillis() {
        return TimeUnit.SECONDS.toMillis(windowStartInSeconds);
    }

    @Override
    long nextDelayMillis() {
        return -1;
    }

    /**
     * There is no setUpdateCurrent here, unlike the real builder, so a one-off task never replaces
     * a scheduled task with the same tag.
     */
    public static class Builder extends Task.Builder {
        protected long windowStartInSeconds = -1;
        protected long windowEndInSeconds = -1;

        public Builder setService(Class<? extends GcmTaskService> service) {
            gcmTaskService = service.getName();
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * The window end is only checked, never used for timing.
         */
        public Builder setExecutionWindow(long windowStartDelaySeconds, long windowEndDelaySeconds) {
            windowStartInSeconds = windowStartDelaySeconds;
            windowEndInSeconds = windowEndDelaySeconds;
            return this;
        }

        public Builder setRequiredNetwork(int requiredNetworkState) {
            this.requiredNetworkState = requiredNetworkState;
            return this;
        }

        public Builder setPersisted(boolean isPersisted) {
            this.isPersisted = isPersisted;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        @Override
        protected void checkConditions() {
            super.checkConditions();
            if (windowStartInSeconds < 0 || windowEndInSeconds < windowStartInSeconds) {
                throw new IllegalArgumentException("Must call setExecutionWindow(long, long) with 0 <= start <= end.");
            }
        }

        @Override
        public OneoffTask build() {
            checkConditions();
            return new OneoffTask(this);
        }
    }
}
