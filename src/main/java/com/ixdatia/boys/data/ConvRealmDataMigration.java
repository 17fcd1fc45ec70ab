/*
 * Upgrades the chat schema one version step at a time. Each block runs only when oldVersion equals
 * its number, then increments it, so an older file passes through every later block in order. The
 * steps are the field changes of DataMigration's steps 7 to 22 and 24 to 32, numbered from 1 here,
 * without the step that adds iso2. A version below 1 or above 25 changes nothing.
 */
package com.ixdatia.boys.data;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.util.Date;
import java.util.Set;

/**
 * Data Base migration
 */
public class ConvRealmDataMigration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();

        // Boxed types such as Boolean.class give nullable columns. Primitive types such as
        // int.class give required columns filled with their default.
        if (oldVersion == 1) {

            schema.get("Message")
                    .addField("received_timestamp", Date.class)
                    .addField("isHeader", Boolean.class);

            // Incrementing lets the next block fire in the same call. Example: starting at 24 runs
            // blocks 24 and 25 and ends at 26.
            oldVersion++;
        }

        if (oldVersion == 2) {
            // Dropping profile_photo discards its stored values. The URL string column that
            // replaces it starts empty.
            schema.get("Conversation")
                    .removeField("profile_photo")
                    .addField("profile_photo_url", String.class);

            schema.get("Message")
                    .addField("nickname", String.class)
                    .addField("profile_photo_url", String.class);
            oldVersion++;
        }

        if (oldVersion == 3) {
            schema.get("Message")
                    .addField("channel_type", int.class);
            oldVersion++;
        }

        if (oldVersion == 4) {
            schema.get("Conversation")
                    .addField("last_acknowledge", Date.class);
            oldVersion++;
        }

        if (oldVersion == 5) {
            schema.get("Message")
                    .addField("url", String.class)
                    .addField("local_path", String.class);
            oldVersion++;
        }

        if (oldVersion == 6) {
            schema.get("Message")
                    .addField("progress", int.class);
            oldVersion++;
        }

        if (oldVersion == 7) {
            schema.get("Message")
                    .addField("thumbnail_url", String.class)
                    .addField("media_id", String.class);
            oldVersion++;
        }

        if (oldVersion == 8) {
            schema.get("Conversation")
                    .addField("last_message_type", int.class);
            oldVersion++;
        }

        if (oldVersion == 9) {
            schema.get("Message")
                    .addField("longitude", double.class)
                    .addField("latitude", double.class);
            oldVersion++;
        }

        if (oldVersion == 10) {
            schema.get("Conversation")
                    .addField("last_sent_message", Date.class);
            oldVersion++;
        }

        if (oldVersion == 11) {
            schema.get("Message")
                    .addField("isAudioPlaying", Boolean.class)
                    .addField("audioDuration", int.class);
            oldVersion++;
        }

        if (oldVersion == 12) {
            schema.get("Conversation")
                    .addField("last_message_direction", int.class);
            oldVersion++;
        }

        if (oldVersion == 13) {
            schema.get("Conversation")
                    .addField("last_user_info_update", long.class);
            oldVersion++;
        }

        if (oldVersion == 14) {
            // Integer.class makes this status column nullable, unlike the int columns added
            // elsewhere.
            schema.get("Conversation")
                    .addField("last_user_connection_status", Integer.class);
            oldVersion++;
        }

        if (oldVersion == 15) {
            schema.get("Conversation")
                    .addField("last_typing_indicator_update", long.class);
            oldVersion++;
        }

        if (oldVersion == 16) {
            // Creates a new Keyword class with three string columns and no primary key.
            schema.create("Keyword")
                    .addField("id", String.class)
                    .addField("slug", String.class)
                    .addField("word", String.class);
            oldVersion++;
        }

        if (oldVersion == 17) {
            RealmObjectSchema sch = schema.get("Language");
            Set<String> fields = sch.getFieldNames();
            // Removes iso2 if the Language schema has it, then adds iso_2. A schema without iso2
            // only gains the new column.
            for (String s : fields) {
                if (s.equalsIgnoreCase("iso2")) {
                    schema.get("Language")
                            .removeField("iso2");
                }
            }
            sch.addField("iso_2", String.class);
            oldVersion++;
        }

        if (oldVersion == 18) {
            schema.get("Message")
                    .addField("moderation_type_id", int.class);
            oldVersion++;
        }

        if (oldVersion == 19) {
            // The primitive boolean makes the column required, so existing rows read false.
            schema.get("Conversation")
                    .addField("isAdministrator", boolean.class);
            oldVersion++;
        }

        if (oldVersion == 20) {
            // Creates BlockObject. Block 22 later extends it, so the two blocks must stay in this
            // order.
            schema.create("BlockObject")
                    .addField("is_blocked", int.class)
                    .addField("user_id", String.class);
            oldVersion++;
        }

        if (oldVersion == 21) {
            schema.get("Message")
                    .addField("html_message", String.class);
            oldVersion++;
        }

        if (oldVersion == 22) {
            schema.get("BlockObject")
                    .addField("is_blocked_me", int.class);
            oldVersion++;
        }

        if (oldVersion == 23) {
            RealmObjectSchema sch = schema.get("Conversation");
            sch.addField("is_blocked_me", int.class);
            oldVersion++;
        }

        if (oldVersion == 24) {
            RealmObjectSchema sch = schema.get("Conversation");
            Set<String> fields = sch.getFieldNames();
            // Any existing is_blocked column is dropped before being added again as int. Old
            // values are lost, and every row starts at 0.
            for (String s : fields) {
                if (s.equalsIgnoreCase("is_blocked")) {
                    schema.get("Conversation")
                            .removeField("is_blocked");
                }
            }
            sch.addField("is_blocked", int.class);
            oldVersion++;
        }

        if (oldVersion == 25) {
            RealmObjectSchema sch = schema.get("Conversation");
            Set<String> fields = sch.getFieldNames();
            // Same drop-and-add pattern: isBanned comes back as a required boolean, false on every
            // existing row.
            for (String s : fields) {
                if (s.equalsIgnoreCase("isBanned")) {
                    schema.get("Conversation")
                            .removeField("isBanned");
                }
            }
            sch.addField("isBanned", boolean.class);
            oldVersion++;
        }
    }
}
