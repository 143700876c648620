// Stand-in for Realm's io.realm.Realm, whose Android library needs a device's native library: a small
// in-memory store, one per application, with a table of objects per model class. Stored objects are
// the live ones: queries return them, and changing their fields changes the store.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static final Realm sDefaultInstance = new Realm();
    private static Context sContext;

    private final Map<Class<?>, List<RealmObject>> mTables = new HashMap<>();

    /**
     * A different application starts with an empty store, as it would with its own files.
     */
    public static void init(Context context) {
        synchronized (sDefaultInstance) {
            if (context != sContext) {
                sDefaultInstance.mTables.clear();
                sContext = context;
            }
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
    }

    public static Realm getDefaultInstance() {
        return sDefaultInstance;
    }

    /**
     * No write check here; Realm throws when objects are written outside a transaction.
     */
    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    /**
     * Changes made since beginTransaction stay here; Realm would discard them.
     */
    public void cancelTransaction() {
    }

    /** The store lives as long as the process, so closing an instance releases nothing. */
    public void close() {
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Stores the object, or copies its fields onto the stored one with the same primary key, and
     * does the same for every object in its RealmList fields, which then hold the stored ones.
     */
    @SuppressWarnings("unchecked")
    public synchronized <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        Object key = null;
        for (Field field : fields(object.getClass())) {
            Object value = get(field, object);
            if (value instanceof RealmList) {
                List<RealmObject> list = (List<RealmObject>) value;
                for (int i = 0; i < list.size(); i++) {
                    list.set(i, copyToRealmOrUpdate(list.get(i)));
                }
            }
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                key = value;
            }
        }
        List<RealmObject> table = table(object.getClass());
        for (RealmObject stored : table) {
            if (key.equals(primaryKey(stored))) {
                if (stored != object) {
                    for (Field field : fields(object.getClass())) {
                        set(field, stored, get(field, object));
                    }
                }
                return (E) stored;
            }
        }
        // The given object itself becomes the stored one; Realm would return a managed copy and
        // leave the object unmanaged.
        table.add(object);
        return object;
    }

    @SuppressWarnings("unchecked")
    synchronized <E> List<E> findAll(Class<E> clazz) {
        return new ArrayList<>((List<E>) table(clazz));
    }

    /**
     * Removes the objects from their tables and from every RealmList of every stored object.
     */
    synchronized void delete(Collection<?> objects) {
        for (List<RealmObject> table : mTables.values()) {
            table.removeAll(objects);
            for (RealmObject stored : table) {
                for (Field field : fields(stored.getClass())) {
                    Object value = get(field, stored);
                    if (value instanceof RealmList) {
                        ((RealmList<?>) value).removeAll(objects);
                    }
                }
            }
        }
    }

    private List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = mTables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            mTables.put(clazz, table);
        }
        return table;
    }

    private static Object primaryKey(Object object) {
        for (Field field : fields(object.getClass())) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return get(field, object);
            }
        }
        return null;
    }

    static Object value(Object object, String name) {
        for (Field field : fields(object.getClass())) {
            if (field.getName().equals(name)) {
                return get(field, object);
            }
        }
        throw new IllegalArgumentException("No field " + name + " in " + object.getClass().getSimpleName());
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
