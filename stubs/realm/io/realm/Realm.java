// Stand-in for Realm Java's io.realm.Realm (Realm's native library runs on Android only). Objects live in memory,
// one store per configuration, shared by every Realm instance of it. As in Realm, a thread has one instance per
// configuration, counted: getDefaultInstance returns it, and it closes when its last user closes it. Writes happen
// in a transaction (one writer at a time); commit bumps the store's version, which live RealmResults follow, and
// calls the change listeners (on the looper of the thread that opened the listening Realm); cancel restores the
// store as it was at begin.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class Realm implements Closeable {
    private static final Map<String, Store> STORES = new HashMap<>();
    private static volatile RealmConfiguration defaultConfiguration;
    private static final ThreadLocal<Map<String, Realm>> OPEN = ThreadLocal.withInitial(HashMap::new);

    final Store store;
    private final String name;
    private final Map<String, Realm> openOnThread = OPEN.get();
    private int users = 1;
    private final Looper looper = Looper.myLooper();
    private final List<RealmChangeListener<Realm>> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean closed;

    private Realm(String name, Store store) {
        this.name = name;
        this.store = store;
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    /** The store lives in memory, so no context is kept; this only sets the default configuration. */
    public static void init(Context context) {
        // A null context is accepted here, whereas Realm throws IllegalArgumentException for it.
        if (defaultConfiguration == null) {
            setDefaultConfiguration(new RealmConfiguration.Builder().build());
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        // Without a default configuration this falls back to a fresh default one, where Realm
        // throws IllegalStateException until Realm.init has been called.
        RealmConfiguration configuration = defaultConfiguration != null ? defaultConfiguration : new RealmConfiguration.Builder().build();
        Map<String, Realm> open = OPEN.get();
        synchronized (open) {
            Realm realm = open.get(configuration.name);
            if (realm != null) {
                realm.users++;
                return realm;
            }
            realm = new Realm(configuration.name, storeOf(configuration));
            open.put(configuration.name, realm);
            return realm;
        }
    }

    private static Store storeOf(RealmConfiguration configuration) {
        synchronized (STORES) {
            return STORES.computeIfAbsent(configuration.name, name -> new Store());
        }
    }

    /** Removes every object stored under the configuration. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        // The store is cleared and true is returned even while instances are open, where Realm
        // throws IllegalStateException for an open Realm. The open instances stay usable and then
        // see an empty store.
        storeOf(configuration).clear();
        return true;
    }

    /**
     * Only closing is checked. Realm also throws IllegalStateException when an instance is used,
     * or closed, from a thread other than the one that opened it, which this stub permits.
     */
    void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, clazz, null);
    }

    public boolean isInTransaction() {
        return store.writeLock.isHeldByCurrentThread();
    }

    public void beginTransaction() {
        checkIfValid();
        store.begin();
    }

    public void commitTransaction() {
        checkIfValid();
        store.end(true);
        for (Realm realm : store.listening) {
            realm.notifyListeners();
        }
    }

    public void cancelTransaction() {
        checkIfValid();
        store.end(false);
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    public void insert(RealmModel object) {
        checkIfValid();
        store.insert((RealmObject) object, false);
    }

    public void insertOrUpdate(RealmModel object) {
        checkIfValid();
        store.insert((RealmObject) object, true);
    }

    /** Deletes every stored object of every class. */
    public void deleteAll() {
        checkIfValid();
        store.checkWrite();
        store.clear();
    }

    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        if (realmObject == null) {
            throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        }
        // Any object is copied, including one that was never stored, where Realm throws
        // IllegalArgumentException for objects that are not valid managed ones.
        return RealmObject.copyOf(realmObject);
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        List<E> copies = new ArrayList<>();
        for (E object : realmObjects) {
            copies.add(copyFromRealm(object));
        }
        return copies;
    }

    public void addChangeListener(RealmChangeListener<Realm> listener) {
        checkIfValid();
        listeners.add(listener);
        store.listening.addIfAbsent(this);
    }

    public void removeChangeListener(RealmChangeListener<Realm> listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        // With no looper the listeners run at once on the committing thread, whereas Realm refuses
        // to add a change listener on a thread without a looper.
        if (looper == null || looper == Looper.myLooper()) {
            callListeners();
        } else {
            new Handler(looper).post(this::callListeners);
        }
    }

    private void callListeners() {
        for (RealmChangeListener<Realm> listener : listeners) {
            if (!closed) {
                listener.onChange(this);
            }
        }
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        synchronized (openOnThread) {
            if (--users > 0) {
                return;
            }
            openOnThread.remove(name, this);
        }
        closed = true;
        listeners.clear();
        store.listening.remove(this);
    }

    /** The objects of one configuration, by model class. */
    static final class Store {
        final ReentrantLock writeLock = new ReentrantLock();
        final CopyOnWriteArrayList<Realm> listening = new CopyOnWriteArrayList<>();
        private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
        private Map<Class<?>, List<RealmObject>> savedTables;
        private Map<RealmObject, RealmObject> savedValues;
        /** Bumped on every change, so results know when to run their query again. */
        long version;

        synchronized List<RealmObject> rows(Class<?> clazz) {
            List<RealmObject> table = tables.get(clazz);
            return table == null ? new ArrayList<>() : new ArrayList<>(table);
        }

        void checkWrite() {
            if (!writeLock.isHeldByCurrentThread()) {
                throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
            }
        }

        synchronized void insert(RealmObject object, boolean update) {
            checkWrite();
            List<RealmObject> table = tables.computeIfAbsent(object.getClass(), c -> new ArrayList<>());
            Field key = RealmObject.primaryKey(object.getClass());
            if (key != null) {
                Object id = RealmObject.value(key, object);
                for (RealmObject row : table) {
                    if (Objects.equals(RealmObject.value(key, row), id)) {
                        if (!update) {
                            throw new IllegalArgumentException("Primary key value already exists: " + id);
                        }
                        RealmObject.copyFields(object, row);
                        version++;
                        return;
                    }
                }
            }
            RealmObject row = RealmObject.copyOf(object);
            row.store = this;
            table.add(row);
            version++;
        }

        synchronized void delete(RealmObject row) {
            checkWrite();
            List<RealmObject> table = tables.get(row.getClass());
            if (table != null) {
                table.removeIf(r -> r == row);
            }
            row.store = null;
            version++;
        }

        void begin() {
            if (writeLock.isHeldByCurrentThread()) {
                throw new IllegalStateException("The Realm is already in a write-transaction.");
            }
            writeLock.lock();
            synchronized (this) {
                savedTables = new HashMap<>();
                savedValues = new IdentityHashMap<>();
                for (Map.Entry<Class<?>, List<RealmObject>> table : tables.entrySet()) {
                    savedTables.put(table.getKey(), new ArrayList<>(table.getValue()));
                    for (RealmObject row : table.getValue()) {
                        savedValues.put(row, RealmObject.copyOf(row));
                    }
                }
            }
        }

        void end(boolean commit) {
            if (!writeLock.isHeldByCurrentThread()) {
                throw new IllegalStateException("Not inside a write transaction.");
            }
            synchronized (this) {
                if (!commit) {
                    tables.clear();
                    tables.putAll(savedTables);
                    for (Map.Entry<RealmObject, RealmObject> saved : savedValues.entrySet()) {
                        RealmObject.copyFields(saved.getValue(), saved.getKey());
                        saved.getKey().store = this;
                    }
                }
                savedTables = null;
                savedValues = null;
                version++;
            }
            writeLock.unlock();
        }

        synchronized void clear() {
            for (List<RealmObject> table : tables.values()) {
                for (RealmObject row : table) {
                    row.store = null;
                }
            }
            tables.clear();
            version++;
        }
    }
}
