// Stand-in for Realm's io.realm.internal.RealmObjectProxy. The in-memory stand-in makes no proxies,
// so no model object implements it.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
