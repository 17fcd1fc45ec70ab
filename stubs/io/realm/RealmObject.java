/*
 * Stand-in for Realm's RealmObject (io.realm): no served Realm build runs on the JVM. An object is
 * managed once a Realm has copied it into its in-memory store; the links below are transient so
 * that Gson and the app's own copies never carry them.
 */
package io.realm;

public abstract class RealmObject {

    transient Realm.Store realmStore;
    transient boolean realmDeleted;

    /** Unmanaged objects are always valid; a managed one until it is deleted. */
    public final boolean isValid() {
        // Closing the Realm keeps objects valid here; Realm reports them invalid.
        return !realmDeleted;
    }

    public final void deleteFromRealm() {
        if (realmStore == null) {
            throw new IllegalStateException("Object not managed by Realm, so it cannot be removed.");
        }
        realmStore.checkInTransaction();
        realmStore.remove(this);
    }
}
