/*
 * Stand-in for Realm's RealmList (io.realm): a to-many field of a model. Copying a model into a
 * Realm copies each element with it.
 */
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
