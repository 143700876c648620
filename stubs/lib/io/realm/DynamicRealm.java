// Stand-in for Realm's io.realm.DynamicRealm, handed to RealmMigration.migrate. The in-memory store
// has no schema on disk, so nothing is ever migrated.
package io.realm;

public final class DynamicRealm {
}
