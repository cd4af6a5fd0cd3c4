/*
 * Continuation that, when its task finishes, removes its key from the deduplicator's b while
 * holding the deduplicator's lock, then hands back the same task unchanged.
 */
package com.google.firebase.iid;

import android.util.Pair;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public final class RequestDeduplicatorContinuation implements Continuation {
    public final RequestDeduplicator deduplicator;
    public final Pair key;

    public RequestDeduplicatorContinuation(RequestDeduplicator requestDeduplicator, Pair pair) {
        this.deduplicator = requestDeduplicator;
        this.key = pair;
    }

    @Override
    public final Object then(Task task) {
        RequestDeduplicator requestDeduplicator = this.deduplicator;
        Pair pair = this.key;
        // Locks the deduplicator instance, so this removal cannot interleave with other code that
        // synchronizes on that object.
        synchronized (requestDeduplicator) {
            requestDeduplicator.b.remove(pair);
        }
        return task;
    }
}
