// Stand-in for Realm's io.realm.RealmObject: the base class of stored models in the in-memory Realm
// stand-in.
package io.realm;

public abstract class RealmObject {
}
