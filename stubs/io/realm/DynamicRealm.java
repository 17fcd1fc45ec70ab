/*
 * Stand-in for Realm's DynamicRealm (io.realm): what a migration is handed, its schema.
 */
package io.realm;

public class DynamicRealm {

    private final RealmSchema schema = new RealmSchema();

    public RealmSchema getSchema() {
        return schema;
    }
}
