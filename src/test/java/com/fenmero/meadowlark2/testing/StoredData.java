package com.fenmero.meadowlark2.testing;

import callbacks.LogoutAction;

import io.realm.Realm;

/**
 * The app's local database (one store for the test run) emptied as signing out empties it, so that the next test's
 * user starts without this test's events and the changes waiting to be synced.
 */
public final class StoredData {
    private StoredData() {
    }

    public static void forget() {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(LogoutAction.INSTANCE);
        }
    }
}
