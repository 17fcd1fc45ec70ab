/*
 * Stand-in for Realm's DynamicRealmObject (io.realm): one stored object read and written by field
 * name in a migration.
 */
package io.realm;

import java.util.HashMap;
import java.util.Map;

public class DynamicRealmObject {

    private final Map<String, Object> values = new HashMap<>();

    public String getString(String field) {
        // A field that was never set gives null here; Realm throws IllegalArgumentException for an
        // unknown field.
        return (String) values.get(field);
    }

    public void set(String field, Object value) {
        values.put(field, value);
    }
}
