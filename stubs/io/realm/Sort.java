/*
 * Stand-in for Realm's Sort (io.realm): the order of findAllSorted and RealmResults.sort.
 */
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
