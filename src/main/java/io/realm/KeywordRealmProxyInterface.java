package io.realm;

/**
 * Accessor contract for the Keyword model's fields; the realmGet$/realmSet$ names follow Realm's
 * proxy convention, as in VideoRealmProxyInterface.
 */
public interface KeywordRealmProxyInterface {
    /**
     * Each field has a get/set pair, and an implementing class must provide all six methods.
     */
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$slug();
    public void realmSet$slug(String value);
    public String realmGet$word();
    public void realmSet$word(String value);
}
