/*
 * Stand-in for Realm's RealmResults (io.realm): the objects a query found, as a snapshot list.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {

    private final Class<E> clazz;
    private final List<E> objects;

    RealmResults(Class<E> clazz, List<E> objects) {
        this.clazz = clazz;
        this.objects = objects;
    }

    @Override
    public E get(int index) {
        return objects.get(index);
    }

    @Override
    public int size() {
        return objects.size();
    }

    /** Sums a numeric field: a Long for whole numbers, a Double otherwise. */
    public Number sum(String field) {
        Field f = RealmQuery.field(clazz, field);
        long whole = 0;
        double real = 0;
        boolean isReal = f.getType() == double.class || f.getType() == float.class
                || f.getType() == Double.class || f.getType() == Float.class;
        for (E object : objects) {
            Number n = (Number) RealmQuery.read(f, object);
            if (n != null) {
                whole += n.longValue();
                real += n.doubleValue();
            }
        }
        return isReal ? (Number) real : (Number) whole;
    }

    /** A new result sorted by the field; nulls come first in ascending order. */
    public RealmResults<E> sort(String field, Sort order) {
        final Field f = RealmQuery.field(clazz, field);
        final int sign = order == Sort.DESCENDING ? -1 : 1;
        List<E> sorted = new ArrayList<>(objects);
        Collections.sort(sorted, new Comparator<E>() {
            @Override
            public int compare(E a, E b) {
                return sign * RealmQuery.compare(RealmQuery.read(f, a), RealmQuery.read(f, b));
            }
        });
        return new RealmResults<>(clazz, sorted);
    }

    public RealmResults<E> sort(String field) {
        return sort(field, Sort.ASCENDING);
    }

    /**
     * Realm's results stay live and drop deleted objects by themselves; this snapshot is cleared
     * by hand here, and any other RealmResults holding the same objects keep them, now invalid.
     */
    public boolean deleteAllFromRealm() {
        for (E object : objects) {
            ((RealmObject) object).deleteFromRealm();
        }
        boolean deleted = !objects.isEmpty();
        objects.clear();
        return deleted;
    }
}
