/*
 * Stand-in for Realm's RealmConfiguration (io.realm). Each name is one store, shared by every Realm
 * opened with a configuration of that name. The schema version and migration are taken and not
 * kept: an in-memory store never holds an older schema, so no migration ever runs.
 */
package io.realm;

public class RealmConfiguration {

    private final String name;

    private RealmConfiguration(Builder builder) {
        name = builder.name;
    }

    public String getRealmFileName() {
        return name;
    }

    public static class Builder {
        private String name = "default.realm";

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /**
         * Realm throws IllegalArgumentException for a negative version; this stub ignores it.
         */
        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
