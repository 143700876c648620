// Stand-in for Realm's io.realm.RealmResults: the stored objects a query of the in-memory Realm
// stand-in found, in the order they were stored.
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Always returns true here, unlike Realm, which returns false when the results are empty.
 */
public class RealmResults<E> extends ArrayList<E> {

    private final Realm mRealm;

    RealmResults(Realm realm) {
        mRealm = realm;
    }

    public E first() {
        return get(0);
    }

    public E last() {
        return get(size() - 1);
    }

    /**
     * Returns a sorted copy; these results keep their order.
     */
    public RealmResults<E> sort(final String field, final Sort sort) {
        RealmResults<E> sorted = new RealmResults<>(mRealm);
        sorted.addAll(this);
        Collections.sort(sorted, new Comparator<E>() {
            @Override
            @SuppressWarnings("unchecked")
            public int compare(E o1, E o2) {
                int order = ((Comparable<Object>) Realm.value(o1, field)).compareTo(Realm.value(o2, field));
                return sort == Sort.ASCENDING ? order : -order;
            }
        });
        return sorted;
    }

    public boolean deleteAllFromRealm() {
        mRealm.delete(this);
        clear();
        return true;
    }
}
