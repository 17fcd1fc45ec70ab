/*
 * Stand-in for Realm's RealmObjectSchema (io.realm): the field names of one class in a migration.
 */
package io.realm;

import java.util.LinkedHashSet;
import java.util.Set;

public class RealmObjectSchema {

    private final Set<String> fields = new LinkedHashSet<>();

    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    public RealmObjectSchema addField(String name, Class<?> type) {
        // A name already present is ignored here; Realm throws IllegalArgumentException.
        fields.add(name);
        return this;
    }

    public RealmObjectSchema addRealmObjectField(String name, RealmObjectSchema schema) {
        fields.add(name);
        return this;
    }

    public RealmObjectSchema addRealmListField(String name, RealmObjectSchema schema) {
        fields.add(name);
        return this;
    }

    public RealmObjectSchema removeField(String name) {
        fields.remove(name);
        return this;
    }

    public RealmObjectSchema setNullable(String name, boolean nullable) {
        return this;
    }

    /** Applies the function to each stored object of the class; a schema here holds none. */
    public RealmObjectSchema transform(Function function) {
        return this;
    }

    public Set<String> getFieldNames() {
        return new LinkedHashSet<>(fields);
    }
}
