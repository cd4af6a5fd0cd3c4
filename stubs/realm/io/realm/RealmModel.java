// Stand-in for Realm Java's io.realm.RealmModel (Realm's native library runs on Android only): marks a model class.
package io.realm;

public interface RealmModel {
}
