package io.realm;

/**
 * Accessor contract for the Photo model's fields; the realmGet$/realmSet$ names follow Realm's
 * proxy convention, as in VideoRealmProxyInterface.
 */
public interface PhotoRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$url();
    public void realmSet$url(String value);
    public String realmGet$status();
    public void realmSet$status(String value);
    public String realmGet$syncStatus();
    public void realmSet$syncStatus(String value);
    public Boolean realmGet$is_profile_photo();
    public void realmSet$is_profile_photo(Boolean value);
}
