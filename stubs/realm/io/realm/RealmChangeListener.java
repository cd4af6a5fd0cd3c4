// Stand-in for Realm Java's io.realm.RealmChangeListener (Realm's native library runs on Android only): called
// with the Realm after each committed write transaction.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
