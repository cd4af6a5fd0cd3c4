package com.google.android.gms.gcm;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for GCM Network Manager's periodic task: run once per period, at the start of its flex
 * window (period minus flex, in seconds), until cancelled.
 */
public class PeriodicTask extends Task {
    final long periodInSeconds;
    final long flexInSeconds;

    PeriodicTask(Builder builder) {
        super(builder);
        periodInSeconds = builder.periodInSeconds;
        flexInSeconds = builder.flexInSeconds;
    }

    @Override
    long firstDelayMillis() {
        return TimeUnit.SECONDS.toMillis(periodInSeconds - flexInSeconds);
    }

    @Override
    long nextDelayMillis() {
        return TimeUnit.SECONDS.toMillis(periodInSeconds);
    }

    /**
     * There is no setExtras here, unlike the real builder, so a periodic task's extras stay null
     * and GcmTaskService hands onRunTask an empty Bundle.
     */
    public static class Builder extends Task.Builder {
        protected long periodInSeconds = -1;
        protected long flexInSeconds = -1;

        public Builder setService(Class<? extends GcmTaskService> service) {
            gcmTaskService = service.getName();
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setPeriod(long periodInSeconds) {
            this.periodInSeconds = periodInSeconds;
            return this;
        }

        public Builder setFlex(long flexInSeconds) {
            this.flexInSeconds = flexInSeconds;
            return this;
        }

        /**
         * The required network and the persisted flag are stored on the task, but
         * GcmNetworkManager here never reads either of them.
         */
        public Builder setRequiredNetwork(int requiredNetworkState) {
            this.requiredNetworkState = requiredNetworkState;
            return this;
        }

        public Builder setPersisted(boolean isPersisted) {
            this.isPersisted = isPersisted;
            return this;
        }

        public Builder setUpdateCurrent(boolean updateCurrent) {
            this.updateCurrent = updateCurrent;
            return this;
        }

        @Override
        protected void checkConditions() {
            super.checkConditions();
            if (periodInSeconds <= 0) {
                throw new IllegalArgumentException("Must call setPeriod(long) with a positive value.");
            }
            if (flexInSeconds == -1) {
                flexInSeconds = periodInSeconds / 10;
            } else if (flexInSeconds < 0 || flexInSeconds > periodInSeconds) {
                throw new IllegalArgumentException("The flex must be between 0 and the period.");
            }
        }

        @Override
        public PeriodicTask build() {
            checkConditions();
            return new PeriodicTask(this);
        }
    }
}
