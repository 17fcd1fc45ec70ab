package io.realm;

/**
 * Accessor contract for the StringKeyValue model's fields; the realmGet$/realmSet$ names follow Realm's
 * proxy convention, as in VideoRealmProxyInterface.
 */
public interface StringKeyValueRealmProxyInterface {
    /**
     * Each of the two string fields, key and value, has one getter and one setter.
     */
    public String realmGet$key();
    public void realmSet$key(String value);
    public String realmGet$value();
    public void realmSet$value(String value);
}
