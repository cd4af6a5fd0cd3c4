package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Subscription;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Google Fit's RecordingClient (play-services-fitness is not served): keeps this
 * process's recording subscriptions by data type; nothing is recorded. Each call completes at once.
 */
public class RecordingClient {
    /**
     * One set for the whole process, shared by every client whatever account it was made for,
     * whereas Google Fit keeps subscriptions per signed-in account.
     */
    private static final Set<DataType> subscribed = new LinkedHashSet<>();

    RecordingClient() {
    }

    public Task<Void> subscribe(DataType dataType) {
        synchronized (subscribed) {
            subscribed.add(dataType);
        }
        return Tasks.forResult(null);
    }

    public Task<List<Subscription>> listSubscriptions() {
        List<Subscription> subscriptions = new ArrayList<>();
        synchronized (subscribed) {
            for (DataType dataType : subscribed) {
                subscriptions.add(new Subscription(dataType));
            }
        }
        return Tasks.forResult(subscriptions);
    }

    public Task<Void> unsubscribe(DataType dataType) {
        synchronized (subscribed) {
            subscribed.remove(dataType);
        }
        return Tasks.forResult(null);
    }
}
