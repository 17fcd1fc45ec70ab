package com.ixdatia.boys.utils;

import android.content.Context;

import com.ixdatia.boys.data.ConvRealmDataMigration;
import com.ixdatia.boys.data.DataMigration;
import com.ixdatia.boys.models.User;
import com.pubnub.api.PNConfiguration;

import io.realm.RealmConfiguration;

/**
 * The app's stores and PubNub settings, and the flags screens and services share. The PubNub
 * origin, whether it is reached over TLS and the keys are settings (system properties), by default
 * the PubNub network on this machine.
 */
public class Config {

    /**
     * These are property names, not values; getPubNubConfig falls back to a local default for
     * each.
     */
    public static final String PUBNUB_ORIGIN = "boys.pubnub.origin";
    public static final String PUBNUB_SECURE = "boys.pubnub.secure";
    public static final String PUBNUB_PUBLISH_KEY = "boys.pubnub.publishKey";
    public static final String PUBNUB_SUBSCRIBE_KEY = "boys.pubnub.subscribeKey";

    /** Set while the launch syncs photos and videos, so the messaging service doesn't start its own. */
    public static boolean isServerSyncing = false;
    /** Set when the user's photos changed, so the photo list reloads on resume. */
    public static boolean updatePhotosList = false;
    /** Set when the filters changed, so the grids reload on resume. */
    public static boolean updateUsersList = false;

    /**
     * The default store: the user's photos and videos.
     */
    public static RealmConfiguration getDefaultConfig() {
        // When the stored classes change, this number must go up and DataMigration must handle the
        // new step.
        return new RealmConfiguration.Builder()
                .schemaVersion(33)
                .migration(new DataMigration())
                .build();
    }

    /**
     * Conversations, messages, keywords and block records.
     */
    public static RealmConfiguration getConversationsConfig(Context ctx) {
        return new RealmConfiguration.Builder()
                .name("conversations.realm")
                .schemaVersion(26)
                .migration(new ConvRealmDataMigration())
                .build();
    }

    /**
     * The string table of one language, in a store of its own.
     */
    public static RealmConfiguration getLanguageConfig(Context ctx, String languageName) {
        // Each language gets a file of its own, e.g. "en" gives language_en.realm.
        return new RealmConfiguration.Builder()
                .name("language_" + languageName + ".realm")
                .build();
    }

    /**
     * A client of the stored user (the user's id is the PubNub uuid).
     */
    public static PNConfiguration getPubNubConfig(Context ctx) {
        PNConfiguration configuration = new PNConfiguration();
        configuration.setPublishKey(System.getProperty(PUBNUB_PUBLISH_KEY, "pub-boys-local"));
        configuration.setSubscribeKey(System.getProperty(PUBNUB_SUBSCRIBE_KEY, "sub-boys-local"));
        configuration.setOrigin(System.getProperty(PUBNUB_ORIGIN, "127.0.0.1:8090"));
        // Any value but "true" (in any case) means no TLS.
        configuration.setSecure(Boolean.parseBoolean(System.getProperty(PUBNUB_SECURE, "false")));
        User user = UserHelpers.getUser(ctx);
        // With no stored user or no id, no uuid is set here.
        if (user != null && user.getId() != null) {
            configuration.setUuid(user.getId());
        }
        return configuration;
    }
}
