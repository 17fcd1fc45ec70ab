/*
 * Realm-stored record of a block relation for one user id, holding two int flags; only user_id and
 * is_blocked have realmGet$/realmSet$ accessors.
 */
package com.ixdatia.boys.models;

import io.realm.RealmObject;

public class BlockObject extends RealmObject {

    public String user_id;
    public int is_blocked;
    public int is_blocked_me;

    public String realmGet$user_id() {
        return user_id;
    }

    public void realmSet$user_id(String user_id) {
        this.user_id = user_id;
    }

    public int realmGet$is_blocked() {
        return is_blocked;
    }

    public void realmSet$is_blocked(int is_blocked) {
        this.is_blocked = is_blocked;
    }

}
