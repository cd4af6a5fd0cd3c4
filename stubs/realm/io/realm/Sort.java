// Stand-in for Realm Java's io.realm.Sort (Realm's native library runs on Android only): the order of a sorted query.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
