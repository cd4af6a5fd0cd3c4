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
                    DataSet set = points(stored, request.getStartTime(TimeUnit.MILLISECONDS), request.getEndTime(TimeUnit.MILLISECONDS), true);
                    if (!set.getDataPoints().isEmpty()) {
                        found.add(set);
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
                    sets.set(points(stored, request.getStartTime(TimeUnit.MILLISECONDS), request.getEndTime(TimeUnit.MILLISECONDS), false));
                }
            }
        }
        return Tasks.forResult(null);
    }

    /** The stored set's points that lie within the time range (inside), or outside it. */
    private static DataSet points(DataSet stored, long startMillis, long endMillis, boolean inside) {
        DataSet.Builder set = DataSet.builder(stored.getDataSource());
        for (DataPoint point : stored.getDataPoints()) {
            long time = point.getTimestamp(TimeUnit.MILLISECONDS);
            if ((time >= startMillis && time < endMillis) == inside) {
                set.add(point);
            }
        }
        return set.build();
    }
}
