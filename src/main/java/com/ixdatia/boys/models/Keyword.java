/*
 * Realm record for a keyword that holds an id, the word itself and a slug, all as public strings.
 */
package com.ixdatia.boys.models;

import io.realm.KeywordRealmProxyInterface;
import io.realm.RealmObject;

public class Keyword extends RealmObject implements KeywordRealmProxyInterface {
    public String id;
    public String word;
    public String slug;

    /**
     * Each realmGet$/realmSet$ method implements the Realm proxy interface by reading or writing
     * the matching field directly.
     */
    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$slug() {
        return slug;
    }

    @Override
    public String realmGet$word() {
        return word;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$slug(String slug) {
        this.slug = slug;
    }

    @Override
    public void realmSet$word(String word) {
        this.word = word;
    }
}
