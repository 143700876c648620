// Stand-in for Realm's io.realm.RealmConfiguration. The in-memory store keeps no schema on disk, so
// the version and migration are taken and not used.
package io.realm;

public class RealmConfiguration {

    public static class Builder {

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
