// Stand-in for Realm Java's io.realm.exceptions.RealmMigrationNeededException (Realm's native library runs on
// Android only). The in-memory stand-in has no stored schema, so it never needs a migration and never throws it.
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {
}
