/*
 * Realm record for a language with id, name, ISO code, version and timestamp fields. getIso2
 * returns the stored two-letter code when there is one and otherwise derives a code from the
 * numeric id. The other realmGet$/realmSet$ methods map the proxy interface onto the fields.
 */
package com.ixdatia.boys.models;

import io.realm.LanguageRealmProxyInterface;
import io.realm.RealmObject;

public class Language extends RealmObject implements LanguageRealmProxyInterface {
    public Integer id;
    public String name;
    /**
     * This field is private, unlike the others, so callers reach it through getIso2 and its
     * fallback.
     */
    private String iso_2;
    public String version_id;
    public String created_at;
    public String updated_at;
    public Integer file_version;

    /**
     * Reads through realmGet$ rather than the field, so the lookup also works on a Realm-managed
     * proxy.
     */
    public String getIso2() {
        if (realmGet$iso_2() != null) {
            return realmGet$iso_2();
        }
        // iso_2 may be missing; fall back to the id to determine the language code
        switch (realmGet$id()) {
            case 1: return "en";
            case 2: return "fr";
        }
        // For example, iso_2 null with id 2 yields "fr", while id 3 falls through to this return.
        return "";
    }
    public void setIso2(String iso_2) { realmSet$iso_2(iso_2); }

    @Override
    public String realmGet$created_at() {
        return created_at;
    }

    @Override
    public Integer realmGet$file_version() {
        return file_version;
    }

    @Override
    public Integer realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$iso_2() {
        return iso_2;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$updated_at() {
        return updated_at;
    }

    @Override
    public String realmGet$version_id() {
        return version_id;
    }

    @Override
    public void realmSet$created_at(String created_at) {
        this.created_at = created_at;
    }

    @Override
    public void realmSet$file_version(Integer file_version) {
        this.file_version = file_version;
    }

    @Override
    public void realmSet$id(Integer id) {
        this.id = id;
    }

    @Override
    public void realmSet$iso_2(String iso_2) {
        this.iso_2 = iso_2;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$updated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    @Override
    public void realmSet$version_id(String version_id) {
        this.version_id = version_id;
    }
}
