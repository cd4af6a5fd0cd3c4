package android.support.v4.util;

/**
 * Stand-in for the one support-library class that android-priority-jobqueue 2.0.1 needs at run time (its SQLite
 * queue's WhereQueryCache extends it); a Gradle build with Jetifier would point jobqueue at androidx's. Same API.
 */
public class LruCache<K, V> extends androidx.collection.LruCache<K, V> {
    public LruCache(int maxSize) {
        super(maxSize);
    }
}
