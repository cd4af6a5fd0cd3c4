package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Stand-in for Google Fit's DataDeleteRequest (play-services-fitness is not served): which data types to delete over which time interval. */
public final class DataDeleteRequest {
    private final List<DataType> dataTypes;
    private final long startTimeMillis;
    private final long endTimeMillis;

    private DataDeleteRequest(Builder builder) {
        dataTypes = Collections.unmodifiableList(new ArrayList<>(builder.dataTypes));
        startTimeMillis = builder.startTimeMillis;
        endTimeMillis = builder.endTimeMillis;
    }

    public List<DataType> getDataTypes() {
        return dataTypes;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startTimeMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endTimeMillis, TimeUnit.MILLISECONDS);
    }

    public static class Builder {
        private final List<DataType> dataTypes = new ArrayList<>();
        private long startTimeMillis;
        private long endTimeMillis;

        public Builder addDataType(DataType dataType) {
            if (!dataTypes.contains(dataType)) {
                dataTypes.add(dataType);
            }
            return this;
        }

        public Builder setTimeInterval(long startTime, long endTime, TimeUnit timeUnit) {
            if (startTime <= 0) {
                throw new IllegalArgumentException(String.format("Invalid start time: %d", startTime));
            }
            if (endTime <= startTime) {
                throw new IllegalArgumentException(String.format("Invalid end time: %d", endTime));
            }
            startTimeMillis = timeUnit.toMillis(startTime);
            endTimeMillis = timeUnit.toMillis(endTime);
            return this;
        }

        public DataDeleteRequest build() {
            if (startTimeMillis <= 0 || endTimeMillis <= startTimeMillis) {
                throw new IllegalStateException("Must specify a valid time interval");
            }
            // Data types are the only thing this builder can mark for deletion. The real builder
            // also takes data sources, sessions, deleteAllData or deleteAllSessions, and any of
            // them passes this check.
            if (dataTypes.isEmpty()) {
                throw new IllegalStateException("No data or session marked for deletion");
            }
            return new DataDeleteRequest(this);
        }
    }
}
