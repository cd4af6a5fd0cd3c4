package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.request.DataDeleteRequest;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Google Fit's HistoryClient (play-services-fitness is not served; the Fit store is a
 * Google service): the store of the device's Fit account, kept in memory for the process. Inserted
 * data sets are kept, plain reads return the points of the requested types within the time range
 * (one data set per source), deletes remove them. Aggregated reads find nothing. All complete at
 * once.
 */
public class HistoryClient {
    private static final List<DataSet> STORE = new ArrayList<>();

    HistoryClient() {
    }

    public Task<DataReadResponse> readData(DataReadRequest request) {
        List<DataSet> found = new ArrayList<>();
        synchronized (STORE) {
            for (DataSet stored : STORE) {
                if (request.getDataTypes().contains(stored.getDataType())) {
                    DataSet.Builder set = DataSet.builder(stored.getDataSource());
                    int points = 0;
                    for (DataPoint point : stored.getDataPoints()) {
                        if (within(point, request.getStartTime(TimeUnit.MILLISECONDS), request.getEndTime(TimeUnit.MILLISECONDS))) {
                            set.add(point);
                            points++;
                        }
                    }
                    if (points > 0) {
                        found.add(set.build());
                    }
                }
            }
        }
        return Tasks.forResult(new DataReadResponse(found));
    }

    public Task<Void> insertData(DataSet dataSet) {
        synchronized (STORE) {
            STORE.add(dataSet);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> deleteData(DataDeleteRequest request) {
        synchronized (STORE) {
            for (ListIterator<DataSet> sets = STORE.listIterator(); sets.hasNext(); ) {
                DataSet stored = sets.next();
                if (request.getDataTypes().contains(stored.getDataType())) {
                    DataSet.Builder kept = DataSet.builder(stored.getDataSource());
                    for (DataPoint point : stored.getDataPoints()) {
                        if (!within(point, request.getStartTime(TimeUnit.MILLISECONDS), request.getEndTime(TimeUnit.MILLISECONDS))) {
                            kept.add(point);
                        }
                    }
                    sets.set(kept.build());
                }
            }
        }
        return Tasks.forResult(null);
    }

    private static boolean within(DataPoint point, long startMillis, long endMillis) {
        long time = point.getTimestamp(TimeUnit.MILLISECONDS);
        return time >= startMillis && time < endMillis;
    }
}
