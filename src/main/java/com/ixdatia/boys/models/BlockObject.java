package com.ixdatia.boys.models;

import io.realm.RealmObject;

/**
 * Local record of block state for one user, stored through Realm; the two flags are kept as ints.
 */
public class BlockObject extends RealmObject {

    public String user_id;
    public int is_blocked;
    public int is_blocked_me;

}
