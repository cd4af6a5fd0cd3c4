package com.google.android.gms.fitness.result;

import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataSet;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Google Fit's DataReadResponse (play-services-fitness is not served): the buckets
 * (aggregated reads) and data sets (plain reads) of a history read. The stand-in's store fills in
 * data sets only, so aggregated reads give no buckets.
 */
public class DataReadResponse {
    private final List<Bucket> buckets = Collections.emptyList();
    private final List<DataSet> dataSets;

    public DataReadResponse(List<DataSet> dataSets) {
        this.dataSets = Collections.unmodifiableList(dataSets);
    }

    public List<Bucket> getBuckets() {
        return buckets;
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }
}
