package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Stand-in for Google Fit's DataPoint: the values of one reading at one time, with its source. */
public final class DataPoint {
    private final DataSource originalDataSource;
    private long timestampNanos;
    private final Map<Field, Value> values = new HashMap<>();

    DataPoint(DataSource originalDataSource, long timestampNanos) {
        this.originalDataSource = originalDataSource;
        this.timestampNanos = timestampNanos;
    }

    public DataSource getOriginalDataSource() {
        return originalDataSource;
    }

    public long getTimestamp(TimeUnit unit) {
        return unit.convert(timestampNanos, TimeUnit.NANOSECONDS);
    }

    /** The value of the field; an absent field gives an unset value of the field's format. */
    public static Builder builder(DataSource dataSource) {
        return new Builder(dataSource);
    }

    public Value getValue(Field field) {
        Value value = values.get(field);
        if (value == null) {
            value = new Value(field.getFormat());
            values.put(field, value);
        }
        return value;
    }

    /** Builds one reading to write: its time and the values of its fields. */
    public static final class Builder {
        private final DataPoint dataPoint;

        Builder(DataSource dataSource) {
            this.dataPoint = new DataPoint(dataSource, 0L);
        }

        public Builder setTimestamp(long timestamp, TimeUnit unit) {
            dataPoint.timestampNanos = unit.toNanos(timestamp);
            return this;
        }

        public Builder setField(Field field, float value) {
            dataPoint.getValue(field).setFloat(value);
            return this;
        }

        public DataPoint build() {
            return dataPoint;
        }
    }
}
