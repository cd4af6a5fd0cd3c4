package com.google.android.gms.fitness.data;

/** Stand-in for Google Fit's Subscription: a standing request to record one data type. */
public final class Subscription {
    private final DataType dataType;

    public Subscription(DataType dataType) {
        this.dataType = dataType;
    }

    public DataType getDataType() {
        return dataType;
    }
}
