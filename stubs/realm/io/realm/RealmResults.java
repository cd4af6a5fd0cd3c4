// Stand-in for Realm Java's io.realm.RealmResults (Realm's native library runs on Android only): the live result
// of a query. It runs its query again whenever the store has changed, so it reflects every write; an iterator
// walks the rows as they were when it was made.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

public class RealmResults<E> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final RealmResults<E> parent;
    private final Predicate<Object> condition;
    private final Comparator<Object> order;
    private List<E> rows;
    private long version = -1;

    RealmResults(Realm realm, Class<E> clazz, RealmResults<E> parent, Predicate<Object> condition, Comparator<Object> order) {
        this.realm = realm;
        this.clazz = clazz;
        this.parent = parent;
        this.condition = condition;
        this.order = order;
    }

    @SuppressWarnings("unchecked")
    private List<E> rows() {
        Realm.Store store = realm.store;
        synchronized (store) {
            if (version != store.version) {
                List<Object> all = parent != null ? new ArrayList<>(parent.rows()) : new ArrayList<>(store.rows(clazz));
                List<E> matched = new ArrayList<>();
                for (Object row : all) {
                    if (condition.test(row)) {
                        matched.add((E) row);
                    }
                }
                if (order != null) {
                    matched.sort(order);
                }
                rows = Collections.unmodifiableList(matched);
                version = store.version;
            }
            return rows;
        }
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return rows().iterator();
    }

    public RealmQuery<E> where() {
        realm.checkIfValid();
        return new RealmQuery<>(realm, clazz, this);
    }

    public E last(E defaultValue) {
        List<E> rows = rows();
        return rows.isEmpty() ? defaultValue : rows.get(rows.size() - 1);
    }

    public boolean deleteAllFromRealm() {
        realm.checkIfValid();
        realm.store.checkWrite();
        List<E> rows = rows();
        for (E row : rows) {
            realm.store.delete((RealmObject) row);
        }
        return !rows.isEmpty();
    }
}
