/*
 * Stand-in for Realm (io.realm): every served realm-android-library carries only Android native
 * libraries, which don't load on the JVM. This one keeps the objects of each configuration in
 * memory, in one store per configuration name (under the app's files folder), shared by every Realm
 * opened with it. As with Realm, an instance is cached per thread and configuration until its last
 * close, writes need a write transaction, one write transaction runs at a time, and a cancelled
 * transaction drops the objects added or removed in it. Queries answer with snapshots.
 */
package io.realm;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {

    private static final Map<String, Store> stores = new HashMap<>();
    private static final ThreadLocal<Map<String, Realm>> threadInstances = new ThreadLocal<Map<String, Realm>>() {
        @Override
        protected Map<String, Realm> initialValue() {
            return new HashMap<>();
        }
    };
    private static String folder;
    private static RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    private final Store store;
    private int references;
    private boolean inTransaction;

    private Realm(RealmConfiguration configuration, Store store) {
        this.configuration = configuration;
        this.store = store;
    }

    public static synchronized void init(Context context) {
        folder = context.getFilesDir().getAbsolutePath();
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        String key;
        Store store;
        synchronized (Realm.class) {
            if (folder == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
            key = folder + "/" + configuration.getRealmFileName();
            store = stores.get(key);
            if (store == null) {
                store = new Store();
                stores.put(key, store);
            }
        }
        Map<String, Realm> open = threadInstances.get();
        Realm realm = open.get(key);
        if (realm == null) {
            realm = new Realm(configuration, store);
            open.put(key, realm);
        }
        realm.references++;
        return realm;
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public void close() {
        if (references == 0) {
            return;
        }
        if (--references == 0) {
            if (inTransaction) {
                cancelTransaction();
            }
            threadInstances.get().values().remove(this);
        }
    }

    public boolean isClosed() {
        return references == 0;
    }

    // region Transactions

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        store.lock.lock();
        store.begin();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
        store.end(false);
        store.lock.unlock();
    }

    public void cancelTransaction() {
        checkInTransaction();
        inTransaction = false;
        store.end(true);
        store.lock.unlock();
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    private void checkInTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /**
     * Only checks that the instance is still open; Realm itself also throws IllegalStateException
     * when an instance or one of its objects is used from a thread other than the one that opened
     * it, which this stub allows.
     */
    private void checkOpen() {
        if (references == 0) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    // endregion

    // region Objects

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(clazz, store.snapshot(clazz));
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        return copy(object, store, new IdentityHashMap<Object, Object>());
    }

    public <E extends RealmObject> List<E> copyToRealm(Iterable<E> objects) {
        checkInTransaction();
        List<E> copies = new ArrayList<>();
        IdentityHashMap<Object, Object> done = new IdentityHashMap<>();
        for (E object : objects) {
            copies.add(copy(object, store, done));
        }
        return copies;
    }

    /**
     * No model here declares a primary key, so only an object that this Realm already manages can
     * be "updated": it is returned as it is.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        if (object.realmStore == store) {
            return object;
        }
        throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
    }

    /**
     * Copies any object, managed or not, even from a closed instance; Realm itself throws
     * IllegalArgumentException unless the object is a valid managed one.
     */
    public <E extends RealmObject> E copyFromRealm(E object) {
        return copy(object, null, new IdentityHashMap<Object, Object>());
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        IdentityHashMap<Object, Object> done = new IdentityHashMap<>();
        for (E object : objects) {
            copies.add(copy(object, null, done));
        }
        return copies;
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkInTransaction();
        store.removeAll(clazz);
    }

    public void deleteAll() {
        checkInTransaction();
        store.removeAll(null);
    }

    /**
     * Copies an object graph field by field; a store given makes the copies managed by it (and
     * adds them to it), none makes them plain. Static and transient fields are not stored, as in
     * Realm.
     */
    @SuppressWarnings("unchecked")
    private static <E> E copy(E object, Store target, IdentityHashMap<Object, Object> done) {
        if (object == null) {
            return null;
        }
        if (target != null && object instanceof RealmObject && ((RealmObject) object).realmStore == target) {
            return object;
        }
        Object seen = done.get(object);
        if (seen != null) {
            return (E) seen;
        }
        try {
            Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            Object copy = constructor.newInstance();
            done.put(object, copy);
            for (Class<?> c = object.getClass(); c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0) {
                        continue;
                    }
                    field.setAccessible(true);
                    field.set(copy, copyValue(field.get(object), target, done));
                }
            }
            if (target != null) {
                target.add((RealmObject) copy);
            }
            return (E) copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot copy " + object.getClass(), e);
        }
    }

    private static Object copyValue(Object value, Store target, IdentityHashMap<Object, Object> done) {
        if (value instanceof RealmObject) {
            return copy(value, target, done);
        }
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (RealmList<?>) value) {
                list.add(copy(element, target, done));
            }
            return list;
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        return value;
    }

    // endregion

    /** The objects of one configuration, by class in insertion order. */
    static final class Store {
        final ReentrantLock lock = new ReentrantLock();
        private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
        private Map<Class<?>, List<RealmObject>> beforeTransaction;

        synchronized void begin() {
            beforeTransaction = new HashMap<>();
            for (Map.Entry<Class<?>, List<RealmObject>> table : tables.entrySet()) {
                beforeTransaction.put(table.getKey(), new ArrayList<>(table.getValue()));
            }
        }

        /**
         * A cancel restores only which objects each class holds, not their field values: a field
         * set on a managed object during the transaction keeps its new value here, whereas Realm
         * rolls it back.
         */
        synchronized void end(boolean cancel) {
            if (cancel) {
                for (List<RealmObject> table : tables.values()) {
                    for (RealmObject object : table) {
                        object.realmStore = null;
                        object.realmDeleted = true;
                    }
                }
                tables.clear();
                for (Map.Entry<Class<?>, List<RealmObject>> table : beforeTransaction.entrySet()) {
                    for (RealmObject object : table.getValue()) {
                        object.realmStore = this;
                        object.realmDeleted = false;
                    }
                    tables.put(table.getKey(), table.getValue());
                }
            }
            beforeTransaction = null;
        }

        void checkInTransaction() {
            if (!lock.isHeldByCurrentThread()) {
                throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
            }
        }

        synchronized void add(RealmObject object) {
            List<RealmObject> table = tables.get(object.getClass());
            if (table == null) {
                table = new ArrayList<>();
                tables.put(object.getClass(), table);
            }
            // Only membership is tracked: the object stays a plain Java object, so its fields can
            // still be read after deletion or set outside a transaction, where Realm's managed
            // objects throw IllegalStateException.
            object.realmStore = this;
            table.add(object);
        }

        synchronized void remove(RealmObject object) {
            List<RealmObject> table = tables.get(object.getClass());
            if (table != null) {
                for (int i = 0; i < table.size(); i++) {
                    if (table.get(i) == object) {
                        table.remove(i);
                        break;
                    }
                }
            }
            object.realmDeleted = true;
        }

        /** Removes every object of a class, or of all classes for null. */
        synchronized void removeAll(Class<?> clazz) {
            for (Map.Entry<Class<?>, List<RealmObject>> table : tables.entrySet()) {
                if (clazz == null || table.getKey() == clazz) {
                    for (RealmObject object : table.getValue()) {
                        object.realmDeleted = true;
                    }
                    table.getValue().clear();
                }
            }
        }

        @SuppressWarnings("unchecked")
        synchronized <E> List<E> snapshot(Class<E> clazz) {
            List<RealmObject> table = tables.get(clazz);
            return table == null ? new ArrayList<E>() : new ArrayList<>((List<E>) table);
        }
    }
}
