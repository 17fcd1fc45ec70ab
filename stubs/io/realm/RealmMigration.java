/*
 * Stand-in for Realm's RealmMigration (io.realm). An in-memory store never holds an older schema,
 * so the stand-in never calls a migration.
 */
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
