package io.realm;

/**
 * Accessor contract for the LanguageValues model's fields; the realmGet$/realmSet$ names follow Realm's
 * proxy convention, as in VideoRealmProxyInterface.
 */
public interface LanguageValuesRealmProxyInterface {
    /**
     * map is a raw RealmList, so the element type is not checked when compiling.
     */
    public RealmList realmGet$map();
    public void realmSet$map(RealmList value);
}
