/*
 * Stand-in for Realm's RealmQuery (io.realm): filters a snapshot of one class's stored objects by
 * field name, with the operators the app uses.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class RealmQuery<E> {

    private final Class<E> clazz;
    private final List<E> objects;

    RealmQuery(Class<E> clazz, List<E> objects) {
        this.clazz = clazz;
        this.objects = objects;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return keep(field, value, 0, 0);
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return keep(field, value, 0, 0);
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        return keep(field, value, 0, 0);
    }

    public RealmQuery<E> equalTo(String field, Long value) {
        return keep(field, value, 0, 0);
    }

    public RealmQuery<E> equalTo(String field, Date value) {
        return keep(field, value, 0, 0);
    }

    public RealmQuery<E> notEqualTo(String field, String value) {
        return keep(field, value, 1, 1);
    }

    public RealmQuery<E> notEqualTo(String field, Integer value) {
        return keep(field, value, 1, 1);
    }

    public RealmQuery<E> lessThanOrEqualTo(String field, Date value) {
        return keep(field, value, -1, 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String field, long value) {
        return keep(field, value, -1, 0);
    }

    public long count() {
        return objects.size();
    }

    public E findFirst() {
        return objects.isEmpty() ? null : objects.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(clazz, objects);
    }

    public RealmResults<E> findAllSorted(String field, Sort order) {
        return findAll().sort(field, order);
    }

    public RealmResults<E> findAllSorted(String field) {
        return findAllSorted(field, Sort.ASCENDING);
    }

    /**
     * Keeps the objects whose field compares to the value within [low, high] (-1 below, 0 equal,
     * 1 above or not equal). A null field only equals a null value.
     */
    private RealmQuery<E> keep(String field, Object value, int low, int high) {
        Field f = field(clazz, field);
        for (Iterator<E> it = objects.iterator(); it.hasNext(); ) {
            int c = compare(read(f, it.next()), value);
            if (c < low || c > high) {
                it.remove();
            }
        }
        return this;
    }

    /**
     * Looks up one declared field by exact name; Realm also accepts dotted link paths such as
     * "owner.name" in queries, which here fail with IllegalArgumentException because no field
     * carries a dot.
     */
    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
    }

    static Object read(Field f, Object object) {
        try {
            return f.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Orders two field values; values that can't be ordered compare as 1 (not equal). */
    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        if (a instanceof Number && b instanceof Number) {
            // Unlike Realm, which compares whole-number fields exactly as 64-bit integers, this
            // compares through double, so longs beyond 2^53 can tie: 9007199254740993 and
            // 9007199254740992 both become 9007199254740992.0 and compare as 0.
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a.getClass() == b.getClass() && a instanceof Comparable) {
            int c = ((Comparable<Object>) a).compareTo(b);
            return c < 0 ? -1 : (c > 0 ? 1 : 0);
        }
        return a.equals(b) ? 0 : 1;
    }
}
