// Stand-in for Realm Java's io.realm.RealmConfiguration (Realm's native library runs on Android only): names the
// in-memory store that Realm instances of this configuration share.
package io.realm;

public class RealmConfiguration {
    final String name;

    RealmConfiguration(String name) {
        this.name = name;
    }

    public static class Builder {
        private final String name = "default.realm";

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
