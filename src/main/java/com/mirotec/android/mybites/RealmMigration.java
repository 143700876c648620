package com.mirotec.android.mybites;

import io.realm.DynamicRealm;

/**
 * Migration for schema version 2. The store is rebuilt on every start, so no older schema is ever
 * found and there is nothing to migrate.
 */
public class RealmMigration implements io.realm.RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
    }
}
