/*
 * Realm record that wraps one RealmList of StringKeyValue pairs. The proxy accessors expose that
 * list under its raw RealmList type.
 */
package com.ixdatia.boys.models;

import io.realm.LanguageValuesRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;

public class LanguageValues extends RealmObject implements LanguageValuesRealmProxyInterface {
    public RealmList<StringKeyValue> map;

    @Override
    public RealmList realmGet$map() {
        return map;
    }

    @Override
    public void realmSet$map(RealmList map) {
        this.map = map;
    }
}
