/*
 * Brings the app's Realm schema from any version from 1 up to 33. It does this by running numbered
 * steps in sequence: each step fires when oldVersion matches and then bumps it, so later steps
 * chain within one call. Steps either add or drop fields, create classes, or, in the first step
 * only, rewrite stored Photo data. newVersion is not consulted, so the last step reached is always
 * the final one. A version outside 1 to 32 runs no step.
 */
package com.ixdatia.boys.data;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.util.Date;
import java.util.Set;

/**
 * Data Base migration
 */
public class DataMigration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();

        if (oldVersion == 1) {
            RealmObjectSchema photoSchema = schema.get("Photo");
            // syncStatus is made nullable, then filled for every existing Photo by the transform
            // below.
            photoSchema
                    .addField("syncStatus", String.class)
                    .setNullable("syncStatus", true)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            // The status is read without a null check, so each existing Photo is
                            // expected to carry a non-null status.
                            String status = obj.getString("status");
                            // Matching ignores case. Example: "syncing_public" becomes status
                            // "pending" with syncStatus "upload", while "syncing_delete" keeps its
                            // status and gets syncStatus "delete".
                            if (status.equalsIgnoreCase("syncing_private")) {
                                obj.set("status", "private");
                                obj.set("syncStatus", "upload");
                            } else if (status.equalsIgnoreCase("syncing_public")) {
                                obj.set("status", "pending");
                                obj.set("syncStatus", "upload");
                            } else if (status.equalsIgnoreCase("syncing_delete")) {
                                obj.set("syncStatus", "delete");
                            } else {
                                // Photos not in a syncing state get an empty syncStatus rather
                                // than null.
                                obj.set("syncStatus", "");
                            }
                        }
                    });

            oldVersion++;
        }

        if (oldVersion == 2) {
            schema.create("Video")
                    .addField("id", String.class)
                    .addField("url", String.class);

            oldVersion++;
        }

        if (oldVersion == 3) {
            // Replaces url with video_url. Any stored url values are discarded, not copied across.
            schema.get("Video")
                    .removeField("url")
                    .addField("user_id", String.class)
                    .addField("video_url", String.class)
                    .addField("thumbnail_url", String.class)
                    .addField("created_at", Date.class)
                    .addField("isCached", Boolean.class)
                    .addField("syncStatus", String.class);

            oldVersion++;
        }

        if (oldVersion == 4) {
            // Message is created first because Conversation's messages list below needs its
            // schema.
            schema.create("Message")
                    .addField("id", String.class)
                    .addField("type_id", int.class)
                    .addField("sender_id", String.class)
                    .addField("message", String.class)
                    .addField("is_moderated", Boolean.class)
                    .addField("signature", String.class)
                    .addField("timestamp", Date.class);

            schema.create("Conversation")
                    .addField("user_id", String.class)
                    .addRealmObjectField("profile_photo", schema.get("Photo"))
                    .addField("user_nickname", String.class)
                    .addField("text", String.class)
                    .addField("unread_messages", int.class)
                    .addField("last_received_message", Date.class)
                    .addRealmListField("messages", schema.get("Message"));
            oldVersion++;
        }

        if (oldVersion == 5) {
            // Dropping the list removes only the links; the Message objects themselves stay.
            schema.get("Conversation")
                    .removeField("messages");
            oldVersion++;
        }

        if (oldVersion == 6) {
            schema.get("Message")
                    .addField("status", int.class)
                    .addField("direction", int.class);
            oldVersion++;
        }

        if (oldVersion == 7) {
            schema.get("Message")
                    .addField("received_timestamp", Date.class)
                    .addField("isHeader", Boolean.class);
            oldVersion++;
        }

        if (oldVersion == 8) {
            schema.get("Conversation")
                    .removeField("profile_photo")
                    .addField("profile_photo_url", String.class);

            // Message gains its own nickname and photo URL in the same step that Conversation
            // switches from a Photo link to a URL.
            schema.get("Message")
                    .addField("nickname", String.class)
                    .addField("profile_photo_url", String.class);
            oldVersion++;
        }

        if (oldVersion == 9) {
            schema.get("Message")
                    .addField("channel_type", int.class);
            oldVersion++;
        }

        if (oldVersion == 10) {
            schema.get("Conversation")
                    .addField("last_acknowledge", Date.class);
            oldVersion++;
        }

        if (oldVersion == 11) {
            schema.get("Message")
                    .addField("url", String.class)
                    .addField("local_path", String.class);
            oldVersion++;
        }

        if (oldVersion == 12) {
            schema.get("Message")
                    .addField("progress", int.class);
            oldVersion++;
        }

        if (oldVersion == 13) {
            schema.get("Message")
                    .addField("thumbnail_url", String.class)
                    .addField("media_id", String.class);
            oldVersion++;
        }

        if (oldVersion == 14) {
            schema.get("Conversation")
                    .addField("last_message_type", int.class);
            oldVersion++;
        }

        if (oldVersion == 15) {
            // Primitive doubles make both coordinates required, so existing messages read 0.0.
            schema.get("Message")
                    .addField("longitude", double.class)
                    .addField("latitude", double.class);
            oldVersion++;
        }

        if (oldVersion == 16) {
            schema.get("Conversation")
                    .addField("last_sent_message", Date.class);
            oldVersion++;
        }

        if (oldVersion == 17) {
            // isAudioPlaying is a boxed Boolean and nullable, while audioDuration is a required
            // int.
            schema.get("Message")
                    .addField("isAudioPlaying", Boolean.class)
                    .addField("audioDuration", int.class);
            oldVersion++;
        }

        if (oldVersion == 18) {
            schema.get("Conversation")
                    .addField("last_message_direction", int.class);
            oldVersion++;
        }

        if (oldVersion == 19) {
            schema.get("Conversation")
                    .addField("last_user_info_update", long.class);
            oldVersion++;
        }

        if (oldVersion == 20) {
            // Integer.class leaves this column nullable, so existing conversations hold null
            // rather than 0.
            schema.get("Conversation")
                    .addField("last_user_connection_status", Integer.class);
            oldVersion++;
        }

        if (oldVersion == 21) {
            schema.get("Conversation")
                    .addField("last_typing_indicator_update", long.class);
            oldVersion++;
        }

        if (oldVersion == 22) {
            // Keyword is created with string id, slug and word columns and no primary key.
            schema.create("Keyword")
                    .addField("id", String.class)
                    .addField("slug", String.class)
                    .addField("word", String.class);
            oldVersion++;
        }

        if (oldVersion == 23) {
            // Added here and removed again by the next step. A file at version 23 or lower passes
            // through both in the same run.
            schema.get("Language")
                    .addField("iso2", String.class);
            oldVersion++;
        }

        if (oldVersion == 24) {
            RealmObjectSchema sch = schema.get("Language");
            Set<String> fields = sch.getFieldNames();
            // Drops iso2 when the Language schema has it, then adds iso_2. Example: starting at 23
            // adds iso2 and then immediately swaps it for iso_2.
            for (String s : fields) {
                if (s.equalsIgnoreCase("iso2")) {
                    schema.get("Language")
                            .removeField("iso2");
                }
            }
            sch.addField("iso_2", String.class);
            oldVersion++;
        }

        if (oldVersion == 25) {
            schema.get("Message")
                    .addField("moderation_type_id", int.class);
            oldVersion++;
        }

        if (oldVersion == 26) {
            schema.get("Conversation")
                    .addField("isAdministrator", boolean.class);
            oldVersion++;
        }

        if (oldVersion == 27) {
            // BlockObject must exist before step 29 adds is_blocked_me to it.
            schema.create("BlockObject")
                    .addField("is_blocked", int.class)
                    .addField("user_id", String.class);
            oldVersion++;
        }

        if (oldVersion == 28) {
            schema.get("Message")
                    .addField("html_message", String.class);
            oldVersion++;
        }

        if (oldVersion == 29) {
            schema.get("BlockObject")
                    .addField("is_blocked_me", int.class);
            oldVersion++;
        }

        if (oldVersion == 30) {
            RealmObjectSchema sch = schema.get("Conversation");
            // Adds a required int, so every existing conversation starts at 0.
            sch.addField("is_blocked_me", int.class);
            oldVersion++;
        }

        if (oldVersion == 31) {
            RealmObjectSchema sch = schema.get("Conversation");
            Set<String> fields = sch.getFieldNames();
            // Removes any is_blocked already on Conversation, then adds it as int. If no earlier
            // step created it, nothing is removed and the field is simply added.
            for (String s : fields) {
                if (s.equalsIgnoreCase("is_blocked")) {
                    schema.get("Conversation")
                            .removeField("is_blocked");
                }
            }
            sch.addField("is_blocked", int.class);
            oldVersion++;
        }

        if (oldVersion == 32) {
            RealmObjectSchema sch = schema.get("Conversation");
            Set<String> fields = sch.getFieldNames();
            // The same remove-and-add pattern recreates isBanned as a required boolean. Example:
            // starting at 30 runs steps 30, 31 and 32, ending at 33.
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
