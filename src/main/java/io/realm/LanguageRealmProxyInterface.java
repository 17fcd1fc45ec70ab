package io.realm;

/**
 * Accessor contract for the Language model's fields; the realmGet$/realmSet$ names follow Realm's
 * proxy convention, as in VideoRealmProxyInterface.
 */
public interface LanguageRealmProxyInterface {
    /**
     * id and file_version are Integer, not int, so they can hold null. Dates are kept as Strings
     * here.
     */
    public String realmGet$created_at();
    public void realmSet$created_at(String value);
    public Integer realmGet$file_version();
    public void realmSet$file_version(Integer value);
    public Integer realmGet$id();
    public void realmSet$id(Integer value);
    public String realmGet$iso_2();
    public void realmSet$iso_2(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$updated_at();
    public void realmSet$updated_at(String value);
    public String realmGet$version_id();
    public void realmSet$version_id(String value);
}
