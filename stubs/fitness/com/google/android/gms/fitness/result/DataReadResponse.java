package com.google.android.gms.fitness.result;

import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataSet;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Google Fit's DataReadResponse (play-services-fitness is not served): the buckets
 * (aggregated reads) and data sets (plain reads) of a history read. The stand-in reads no data, so
 * both are empty.
 */
public class DataReadResponse {
    private final List<Bucket> buckets = Collections.emptyList();
    private final List<DataSet> dataSets = Collections.emptyList();

    public List<Bucket> getBuckets() {
        return buckets;
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }
}
