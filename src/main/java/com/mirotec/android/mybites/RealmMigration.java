package com.mirotec.android.mybites;

import io.realm.DynamicRealm;

/**
 * Migration for schema version 2 (set in MainActivity.initializeRealm); there is nothing to
 * migrate yet.
 */
public class RealmMigration implements io.realm.RealmMigration {

    /**
     * Doing nothing here leaves the stored data unchanged whatever oldVersion is.
     */
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
    }
}
