package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Stand-in for Google Fit's Bucket: the data sets of one time interval (and activity) of an aggregated read. */
public final class Bucket {
    private final long startTimeMillis;
    private final long endTimeMillis;
    private final String activity;
    private final List<DataSet> dataSets = new ArrayList<>();

    Bucket(long startTimeMillis, long endTimeMillis, String activity) {
        this.startTimeMillis = startTimeMillis;
        this.endTimeMillis = endTimeMillis;
        this.activity = activity;
    }

    public String getActivity() {
        return activity;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startTimeMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endTimeMillis, TimeUnit.MILLISECONDS);
    }

    /** The data set of the given type in this bucket, or null when there is none. */
    public DataSet getDataSet(DataType dataType) {
        for (DataSet dataSet : dataSets) {
            if (dataSet.getDataType().equals(dataType)) {
                return dataSet;
            }
        }
        return null;
    }
}
