// Stand-in for Realm's io.realm.RealmQuery over the in-memory Realm stand-in: conditions on fields,
// read by name from the stored objects.
package io.realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Field names are looked up as plain fields, so a dotted link path throws here, while Realm
 * follows such paths.
 */
public class RealmQuery<E extends RealmObject> {

    private interface Condition {
        boolean matches(Object value);
    }

    private final Realm mRealm;
    private final Class<E> mClass;
    private final List<String> mFields = new ArrayList<>();
    private final List<Condition> mConditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        mRealm = realm;
        mClass = clazz;
    }

    public RealmQuery<E> equalTo(String field, Long value) {
        return addEqual(field, value);
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return addEqual(field, value);
    }

    public RealmQuery<E> isNull(String field) {
        return addEqual(field, null);
    }

    /**
     * Both ends are included.
     */
    public RealmQuery<E> between(String field, final Date start, final Date end) {
        return add(field, new Condition() {
            @Override
            public boolean matches(Object value) {
                return value != null && !((Date) value).before(start) && !((Date) value).after(end);
            }
        });
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>(mRealm);
        for (E object : mRealm.findAll(mClass)) {
            boolean matches = true;
            for (int i = 0; i < mConditions.size() && matches; i++) {
                matches = mConditions.get(i).matches(Realm.value(object, mFields.get(i)));
            }
            if (matches) {
                results.add(object);
            }
        }
        return results;
    }

    private RealmQuery<E> addEqual(String field, final Object expected) {
        return add(field, new Condition() {
            @Override
            public boolean matches(Object value) {
                // This compares with equals, so a Long never matches an int field, unlike Realm's
                // equalTo.
                return expected == null ? value == null : expected.equals(value);
            }
        });
    }

    private RealmQuery<E> add(String field, Condition condition) {
        mFields.add(field);
        mConditions.add(condition);
        return this;
    }
}
