/*
 * Realm record holding one string key and its string value. LanguageValues keeps a list of these.
 */
package com.ixdatia.boys.models;

import io.realm.RealmObject;
import io.realm.StringKeyValueRealmProxyInterface;

public class StringKeyValue extends RealmObject implements StringKeyValueRealmProxyInterface {
    /**
     * Realm needs this public no-argument constructor. The two-argument constructor sets both
     * fields in one call.
     */
    public StringKeyValue() {
    }

    public StringKeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String key;
    public String value;

    /**
     * The proxy accessors map straight onto the public fields.
     */
    @Override
    public String realmGet$key() {
        return key;
    }

    @Override
    public String realmGet$value() {
        return value;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }

    @Override
    public void realmSet$value(String value) {
        this.value = value;
    }
}
