package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.ixdatia.boys.models.Conversation;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;
import io.realm.internal.android.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationRealmProxy extends Conversation
    implements RealmObjectProxy, ConversationRealmProxyInterface {

    static final class ConversationColumnInfo extends ColumnInfo {

        public final long user_idIndex;
        public final long profile_photo_urlIndex;
        public final long user_nicknameIndex;
        public final long textIndex;
        public final long unread_messagesIndex;
        public final long last_received_messageIndex;
        public final long last_message_typeIndex;
        public final long last_message_directionIndex;
        public final long last_acknowledgeIndex;
        public final long last_sent_messageIndex;
        public final long last_user_info_updateIndex;
        public final long last_user_connection_statusIndex;
        public final long last_typing_indicator_updateIndex;
        public final long isAdministratorIndex;
        public final long is_blockedIndex;
        public final long is_blocked_meIndex;
        public final long isBannedIndex;

        ConversationColumnInfo(String path, Table table) {
            // The capacity of 17 is the number of columns in this class. Every field name is
            // mapped to its column index.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(17);

            this.user_idIndex = getValidColumnIndex(path, table, "Conversation", "user_id");
            indicesMap.put("user_id", this.user_idIndex);

            this.profile_photo_urlIndex = getValidColumnIndex(path, table, "Conversation", "profile_photo_url");
            indicesMap.put("profile_photo_url", this.profile_photo_urlIndex);

            this.user_nicknameIndex = getValidColumnIndex(path, table, "Conversation", "user_nickname");
            indicesMap.put("user_nickname", this.user_nicknameIndex);

            this.textIndex = getValidColumnIndex(path, table, "Conversation", "text");
            indicesMap.put("text", this.textIndex);

            this.unread_messagesIndex = getValidColumnIndex(path, table, "Conversation", "unread_messages");
            indicesMap.put("unread_messages", this.unread_messagesIndex);

            this.last_received_messageIndex = getValidColumnIndex(path, table, "Conversation", "last_received_message");
            indicesMap.put("last_received_message", this.last_received_messageIndex);

            this.last_message_typeIndex = getValidColumnIndex(path, table, "Conversation", "last_message_type");
            indicesMap.put("last_message_type", this.last_message_typeIndex);

            this.last_message_directionIndex = getValidColumnIndex(path, table, "Conversation", "last_message_direction");
            indicesMap.put("last_message_direction", this.last_message_directionIndex);

            this.last_acknowledgeIndex = getValidColumnIndex(path, table, "Conversation", "last_acknowledge");
            indicesMap.put("last_acknowledge", this.last_acknowledgeIndex);

            this.last_sent_messageIndex = getValidColumnIndex(path, table, "Conversation", "last_sent_message");
            indicesMap.put("last_sent_message", this.last_sent_messageIndex);

            this.last_user_info_updateIndex = getValidColumnIndex(path, table, "Conversation", "last_user_info_update");
            indicesMap.put("last_user_info_update", this.last_user_info_updateIndex);

            this.last_user_connection_statusIndex = getValidColumnIndex(path, table, "Conversation", "last_user_connection_status");
            indicesMap.put("last_user_connection_status", this.last_user_connection_statusIndex);

            this.last_typing_indicator_updateIndex = getValidColumnIndex(path, table, "Conversation", "last_typing_indicator_update");
            indicesMap.put("last_typing_indicator_update", this.last_typing_indicator_updateIndex);

            this.isAdministratorIndex = getValidColumnIndex(path, table, "Conversation", "isAdministrator");
            indicesMap.put("isAdministrator", this.isAdministratorIndex);

            this.is_blockedIndex = getValidColumnIndex(path, table, "Conversation", "is_blocked");
            indicesMap.put("is_blocked", this.is_blockedIndex);

            this.is_blocked_meIndex = getValidColumnIndex(path, table, "Conversation", "is_blocked_me");
            indicesMap.put("is_blocked_me", this.is_blocked_meIndex);

            this.isBannedIndex = getValidColumnIndex(path, table, "Conversation", "isBanned");
            indicesMap.put("isBanned", this.isBannedIndex);

            // The map lets code outside this class find a column index by field name. Each name
            // must be put in above for that to work.
            setIndicesMap(indicesMap);
        }
    }

    private final ConversationColumnInfo columnInfo;
    private final ProxyState proxyState;
    /**
     * This unmodifiable list holds the field names in the same order as the columns created in
     * initTable.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("user_id");
        fieldNames.add("profile_photo_url");
        fieldNames.add("user_nickname");
        fieldNames.add("text");
        fieldNames.add("unread_messages");
        fieldNames.add("last_received_message");
        fieldNames.add("last_message_type");
        fieldNames.add("last_message_direction");
        fieldNames.add("last_acknowledge");
        fieldNames.add("last_sent_message");
        fieldNames.add("last_user_info_update");
        fieldNames.add("last_user_connection_status");
        fieldNames.add("last_typing_indicator_update");
        fieldNames.add("isAdministrator");
        fieldNames.add("is_blocked");
        fieldNames.add("is_blocked_me");
        fieldNames.add("isBanned");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    ConversationRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (ConversationColumnInfo) columnInfo;
        // The proxy state holds the Realm and row behind this object. Every accessor reads and
        // writes through it.
        this.proxyState = new ProxyState<Conversation>(Conversation.class, this);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$user_id() {
        // Every getter and setter first checks that the owning Realm is still usable. A closed or
        // invalid Realm throws before any row is touched.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.user_idIndex);
    }

    @Override
    public void realmSet$user_id(String value) {
        proxyState.getRealm$realm().checkIfValid();
        // A null value clears the cell instead of storing a string. The column was created as
        // nullable.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.user_idIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.user_idIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$profile_photo_url() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.profile_photo_urlIndex);
    }

    @Override
    public void realmSet$profile_photo_url(String value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.profile_photo_urlIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.profile_photo_urlIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$user_nickname() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.user_nicknameIndex);
    }

    @Override
    public void realmSet$user_nickname(String value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.user_nicknameIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.user_nicknameIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$text() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.textIndex);
    }

    @Override
    public void realmSet$text(String value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.textIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.textIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$unread_messages() {
        proxyState.getRealm$realm().checkIfValid();
        // The column stores a long, and the cast keeps only the low 32 bits. For example, a stored
        // 4294967297 reads back as 1.
        return (int) proxyState.getRow$realm().getLong(columnInfo.unread_messagesIndex);
    }

    @Override
    public void realmSet$unread_messages(int value) {
        proxyState.getRealm$realm().checkIfValid();
        // A widening cast, so every int value is stored exactly.
        proxyState.getRow$realm().setLong(columnInfo.unread_messagesIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public Date realmGet$last_received_message() {
        proxyState.getRealm$realm().checkIfValid();
        // The null test comes before getDate so that an empty cell reads as a Java null.
        return proxyState.getRow$realm().isNull(columnInfo.last_received_messageIndex) ? null : (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.last_received_messageIndex);
    }

    @Override
    public void realmSet$last_received_message(Date value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.last_received_messageIndex);
            return;
        }
        proxyState.getRow$realm().setDate(columnInfo.last_received_messageIndex, (java.util.Date) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$last_message_type() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.last_message_typeIndex);
    }

    @Override
    public void realmSet$last_message_type(int value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.last_message_typeIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$last_message_direction() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.last_message_directionIndex);
    }

    @Override
    public void realmSet$last_message_direction(int value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.last_message_directionIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public Date realmGet$last_acknowledge() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().isNull(columnInfo.last_acknowledgeIndex) ? null : (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.last_acknowledgeIndex);
    }

    @Override
    public void realmSet$last_acknowledge(Date value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.last_acknowledgeIndex);
            return;
        }
        proxyState.getRow$realm().setDate(columnInfo.last_acknowledgeIndex, (java.util.Date) value);
    }

    @Override
    @SuppressWarnings("cast")
    public Date realmGet$last_sent_message() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().isNull(columnInfo.last_sent_messageIndex) ? null : (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.last_sent_messageIndex);
    }

    @Override
    public void realmSet$last_sent_message(Date value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.last_sent_messageIndex);
            return;
        }
        proxyState.getRow$realm().setDate(columnInfo.last_sent_messageIndex, (java.util.Date) value);
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$last_user_info_update() {
        proxyState.getRealm$realm().checkIfValid();
        // The value is stored as a long and read back as one, with no narrowing.
        return (long) proxyState.getRow$realm().getLong(columnInfo.last_user_info_updateIndex);
    }

    @Override
    public void realmSet$last_user_info_update(long value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.last_user_info_updateIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public Integer realmGet$last_user_connection_status() {
        proxyState.getRealm$realm().checkIfValid();
        // A null cell becomes a null Integer. Any other value is narrowed to int and then boxed.
        return (java.lang.Integer) (proxyState.getRow$realm().isNull(columnInfo.last_user_connection_statusIndex) ? null : (int) proxyState.getRow$realm().getLong(columnInfo.last_user_connection_statusIndex));
    }

    @Override
    public void realmSet$last_user_connection_status(Integer value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.last_user_connection_statusIndex);
            return;
        }
        // Unboxing happens only after the null check, so a null argument never reaches setLong.
        proxyState.getRow$realm().setLong(columnInfo.last_user_connection_statusIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$last_typing_indicator_update() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.last_typing_indicator_updateIndex);
    }

    @Override
    public void realmSet$last_typing_indicator_update(long value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.last_typing_indicator_updateIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$isAdministrator() {
        proxyState.getRealm$realm().checkIfValid();
        // The column is BOOLEAN and not nullable, so it always yields true or false.
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isAdministratorIndex);
    }

    @Override
    public void realmSet$isAdministrator(boolean value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.isAdministratorIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$is_blocked() {
        proxyState.getRealm$realm().checkIfValid();
        // Despite the name, is_blocked is stored as an INTEGER column, and any int round-trips
        // through it.
        return (int) proxyState.getRow$realm().getLong(columnInfo.is_blockedIndex);
    }

    @Override
    public void realmSet$is_blocked(int value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.is_blockedIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$is_blocked_me() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.is_blocked_meIndex);
    }

    @Override
    public void realmSet$is_blocked_me(int value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.is_blocked_meIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$isBanned() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isBannedIndex);
    }

    @Override
    public void realmSet$isBanned(boolean value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.isBannedIndex, value);
    }

    public static Table initTable(ImplicitTransaction transaction) {
        // The table and its columns are created only when they are missing. An existing table is
        // returned without any change, and validateTable decides whether it fits.
        if (!transaction.hasTable("class_Conversation")) {
            Table table = transaction.getTable("class_Conversation");
            // The order and nullability of these columns must match the checks in validateTable
            // and the entries in FIELD_NAMES.
            table.addColumn(RealmFieldType.STRING, "user_id", true);
            table.addColumn(RealmFieldType.STRING, "profile_photo_url", true);
            table.addColumn(RealmFieldType.STRING, "user_nickname", true);
            table.addColumn(RealmFieldType.STRING, "text", true);
            table.addColumn(RealmFieldType.INTEGER, "unread_messages", false);
            table.addColumn(RealmFieldType.DATE, "last_received_message", true);
            table.addColumn(RealmFieldType.INTEGER, "last_message_type", false);
            table.addColumn(RealmFieldType.INTEGER, "last_message_direction", false);
            table.addColumn(RealmFieldType.DATE, "last_acknowledge", true);
            table.addColumn(RealmFieldType.DATE, "last_sent_message", true);
            table.addColumn(RealmFieldType.INTEGER, "last_user_info_update", false);
            // last_user_connection_status is the only nullable INTEGER column. It backs the boxed
            // Integer field.
            table.addColumn(RealmFieldType.INTEGER, "last_user_connection_status", true);
            table.addColumn(RealmFieldType.INTEGER, "last_typing_indicator_update", false);
            table.addColumn(RealmFieldType.BOOLEAN, "isAdministrator", false);
            table.addColumn(RealmFieldType.INTEGER, "is_blocked", false);
            table.addColumn(RealmFieldType.INTEGER, "is_blocked_me", false);
            table.addColumn(RealmFieldType.BOOLEAN, "isBanned", false);
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_Conversation");
    }

    public static ConversationColumnInfo validateTable(ImplicitTransaction transaction) {
        // A Realm file without this class table cannot be used until it is migrated, so validation
        // stops at once.
        if (!transaction.hasTable("class_Conversation")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The 'Conversation' class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_Conversation");
        // This count has to equal the number of columns created in initTable and the number of
        // entries in FIELD_NAMES. Any extra or missing column in the file makes the whole class
        // fail validation.
        final long expectedColumnCount = 17;
        if (table.getColumnCount() != expectedColumnCount) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected " + expectedColumnCount + " but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Columns are indexed from 0 to 16. Each name is mapped to its type so that the checks
        // below can look fields up by name.
        for (long i = 0; i < expectedColumnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // The column info is built before the per-field checks because the nullability tests need
        // the index of each column. Its constructor looks up every named column through
        // getValidColumnIndex.
        final ConversationColumnInfo columnInfo = new ConversationColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("user_id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'user_id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("user_id") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'user_id' in existing Realm file.");
        }
        // String, Date and Integer fields must be nullable columns in the file. The primitive int,
        // long and boolean fields must not be nullable, as the checks further down require.
        if (!table.isColumnNullable(columnInfo.user_idIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'user_id' is required. Either set @Required to field 'user_id' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("profile_photo_url")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'profile_photo_url' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("profile_photo_url") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'profile_photo_url' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.profile_photo_urlIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'profile_photo_url' is required. Either set @Required to field 'profile_photo_url' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("user_nickname")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'user_nickname' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("user_nickname") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'user_nickname' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.user_nicknameIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'user_nickname' is required. Either set @Required to field 'user_nickname' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("text")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'text' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("text") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'text' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.textIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'text' is required. Either set @Required to field 'text' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("unread_messages")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'unread_messages' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("unread_messages") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'unread_messages' in existing Realm file.");
        }
        // The primitive int field cannot hold null, so a nullable column in the file is treated as
        // a schema mismatch.
        if (table.isColumnNullable(columnInfo.unread_messagesIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'unread_messages' does support null values in the existing Realm file. Use corresponding boxed type for field 'unread_messages' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("last_received_message")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'last_received_message' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("last_received_message") != RealmFieldType.DATE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Date' for field 'last_received_message' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.last_received_messageIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'last_received_message' is required. Either set @Required to field 'last_received_message' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("last_message_type")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'last_message_type' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("last_message_type") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'last_message_type' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.last_message_typeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'last_message_type' does support null values in the existing Realm file. Use corresponding boxed type for field 'last_message_type' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("last_message_direction")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'last_message_direction' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("last_message_direction") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'last_message_direction' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.last_message_directionIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'last_message_direction' does support null values in the existing Realm file. Use corresponding boxed type for field 'last_message_direction' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("last_acknowledge")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'last_acknowledge' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("last_acknowledge") != RealmFieldType.DATE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Date' for field 'last_acknowledge' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.last_acknowledgeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'last_acknowledge' is required. Either set @Required to field 'last_acknowledge' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("last_sent_message")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'last_sent_message' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("last_sent_message") != RealmFieldType.DATE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Date' for field 'last_sent_message' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.last_sent_messageIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'last_sent_message' is required. Either set @Required to field 'last_sent_message' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("last_user_info_update")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'last_user_info_update' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("last_user_info_update") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'last_user_info_update' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.last_user_info_updateIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'last_user_info_update' does support null values in the existing Realm file. Use corresponding boxed type for field 'last_user_info_update' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("last_user_connection_status")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'last_user_connection_status' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("last_user_connection_status") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Integer' for field 'last_user_connection_status' in existing Realm file.");
        }
        // The boxed Integer field needs a nullable column, unlike the primitive int fields.
        if (!table.isColumnNullable(columnInfo.last_user_connection_statusIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'last_user_connection_status' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'last_user_connection_status' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("last_typing_indicator_update")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'last_typing_indicator_update' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("last_typing_indicator_update") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'last_typing_indicator_update' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.last_typing_indicator_updateIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'last_typing_indicator_update' does support null values in the existing Realm file. Use corresponding boxed type for field 'last_typing_indicator_update' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("isAdministrator")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'isAdministrator' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isAdministrator") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'isAdministrator' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.isAdministratorIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'isAdministrator' does support null values in the existing Realm file. Use corresponding boxed type for field 'isAdministrator' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("is_blocked")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'is_blocked' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("is_blocked") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'is_blocked' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.is_blockedIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'is_blocked' does support null values in the existing Realm file. Use corresponding boxed type for field 'is_blocked' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("is_blocked_me")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'is_blocked_me' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("is_blocked_me") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'is_blocked_me' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.is_blocked_meIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'is_blocked_me' does support null values in the existing Realm file. Use corresponding boxed type for field 'is_blocked_me' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("isBanned")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'isBanned' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isBanned") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'isBanned' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.isBannedIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'isBanned' does support null values in the existing Realm file. Use corresponding boxed type for field 'isBanned' or migrate using RealmObjectSchema.setNullable().");
        }

        return columnInfo;
    }

    public static String getTableName() {
        return "class_Conversation";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    @SuppressWarnings("cast")
    public static Conversation createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // A new row is always created, whatever the value of update. Keys absent from the JSON
        // leave the defaults of the new row in place.
        final Conversation obj = realm.createObject(Conversation.class);
        if (json.has("user_id")) {
            // An explicit JSON null clears a nullable field. A missing key leaves the field
            // unchanged.
            if (json.isNull("user_id")) {
                ((ConversationRealmProxyInterface) obj).realmSet$user_id(null);
            } else {
                ((ConversationRealmProxyInterface) obj).realmSet$user_id((String) json.getString("user_id"));
            }
        }
        if (json.has("profile_photo_url")) {
            if (json.isNull("profile_photo_url")) {
                ((ConversationRealmProxyInterface) obj).realmSet$profile_photo_url(null);
            } else {
                ((ConversationRealmProxyInterface) obj).realmSet$profile_photo_url((String) json.getString("profile_photo_url"));
            }
        }
        if (json.has("user_nickname")) {
            if (json.isNull("user_nickname")) {
                ((ConversationRealmProxyInterface) obj).realmSet$user_nickname(null);
            } else {
                ((ConversationRealmProxyInterface) obj).realmSet$user_nickname((String) json.getString("user_nickname"));
            }
        }
        if (json.has("text")) {
            if (json.isNull("text")) {
                ((ConversationRealmProxyInterface) obj).realmSet$text(null);
            } else {
                ((ConversationRealmProxyInterface) obj).realmSet$text((String) json.getString("text"));
            }
        }
        if (json.has("unread_messages")) {
            if (json.isNull("unread_messages")) {
                // An explicit null for a primitive field throws. The row created above stays in
                // the Realm with whatever fields were already set.
                throw new IllegalArgumentException("Trying to set non-nullable field 'unread_messages' to null.");
            } else {
                ((ConversationRealmProxyInterface) obj).realmSet$unread_messages((int) json.getInt("unread_messages"));
            }
        }
        if (json.has("last_received_message")) {
            if (json.isNull("last_received_message")) {
                ((ConversationRealmProxyInterface) obj).realmSet$last_received_message(null);
            } else {
                // JSONObject can hold a date as a string or as a number. A string goes through
                // JsonUtils.stringToDate. Anything else is read with getLong as milliseconds since
                // the epoch. Unlike the stream reader, this path keeps negative numbers.
                Object timestamp = json.get("last_received_message");
                if (timestamp instanceof String) {
                    ((ConversationRealmProxyInterface) obj).realmSet$last_received_message(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((ConversationRealmProxyInterface) obj).realmSet$last_received_message(new Date(json.getLong("last_received_message")));
                }
            }
        }
        if (json.has("last_message_type")) {
            if (json.isNull("last_message_type")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'last_message_type' to null.");
            } else {
                ((ConversationRealmProxyInterface) obj).realmSet$last_message_type((int) json.getInt("last_message_type"));
            }
        }
        if (json.has("last_message_direction")) {
            if (json.isNull("last_message_direction")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'last_message_direction' to null.");
            } else {
                ((ConversationRealmProxyInterface) obj).realmSet$last_message_direction((int) json.getInt("last_message_direction"));
            }
        }
        if (json.has("last_acknowledge")) {
            if (json.isNull("last_acknowledge")) {
                ((ConversationRealmProxyInterface) obj).realmSet$last_acknowledge(null);
            } else {
                // The string-or-number rule here is the same as for last_received_message.
                Object timestamp = json.get("last_acknowledge");
                if (timestamp instanceof String) {
                    ((ConversationRealmProxyInterface) obj).realmSet$last_acknowledge(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((ConversationRealmProxyInterface) obj).realmSet$last_acknowledge(new Date(json.getLong("last_acknowledge")));
                }
            }
        }
        if (json.has("last_sent_message")) {
            if (json.isNull("last_sent_message")) {
                ((ConversationRealmProxyInterface) obj).realmSet$last_sent_message(null);
            } else {
                // The string-or-number rule here is the same as for last_received_message.
                Object timestamp = json.get("last_sent_message");
                if (timestamp instanceof String) {
                    ((ConversationRealmProxyInterface) obj).realmSet$last_sent_message(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((ConversationRealmProxyInterface) obj).realmSet$last_sent_message(new Date(json.getLong("last_sent_message")));
                }
            }
        }
        if (json.has("last_user_info_update")) {
            if (json.isNull("last_user_info_update")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'last_user_info_update' to null.");
            } else {
                ((ConversationRealmProxyInterface) obj).realmSet$last_user_info_update((long) json.getLong("last_user_info_update"));
            }
        }
        if (json.has("last_user_connection_status")) {
            if (json.isNull("last_user_connection_status")) {
                ((ConversationRealmProxyInterface) obj).realmSet$last_user_connection_status(null);
            } else {
                ((ConversationRealmProxyInterface) obj).realmSet$last_user_connection_status((int) json.getInt("last_user_connection_status"));
            }
        }
        if (json.has("last_typing_indicator_update")) {
            if (json.isNull("last_typing_indicator_update")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'last_typing_indicator_update' to null.");
            } else {
                ((ConversationRealmProxyInterface) obj).realmSet$last_typing_indicator_update((long) json.getLong("last_typing_indicator_update"));
            }
        }
        if (json.has("isAdministrator")) {
            if (json.isNull("isAdministrator")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isAdministrator' to null.");
            } else {
                ((ConversationRealmProxyInterface) obj).realmSet$isAdministrator((boolean) json.getBoolean("isAdministrator"));
            }
        }
        if (json.has("is_blocked")) {
            if (json.isNull("is_blocked")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'is_blocked' to null.");
            } else {
                ((ConversationRealmProxyInterface) obj).realmSet$is_blocked((int) json.getInt("is_blocked"));
            }
        }
        if (json.has("is_blocked_me")) {
            if (json.isNull("is_blocked_me")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'is_blocked_me' to null.");
            } else {
                ((ConversationRealmProxyInterface) obj).realmSet$is_blocked_me((int) json.getInt("is_blocked_me"));
            }
        }
        if (json.has("isBanned")) {
            if (json.isNull("isBanned")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isBanned' to null.");
            } else {
                ((ConversationRealmProxyInterface) obj).realmSet$isBanned((boolean) json.getBoolean("isBanned"));
            }
        }
        return obj;
    }

    @SuppressWarnings("cast")
    public static Conversation createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // A new row is created before the stream is read, so a failure partway through leaves a
        // partly filled row.
        final Conversation obj = realm.createObject(Conversation.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("user_id")) {
                // peek lets a null be told apart from a value before anything is consumed. The
                // null token is then skipped so the reader moves past it.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ConversationRealmProxyInterface) obj).realmSet$user_id(null);
                } else {
                    ((ConversationRealmProxyInterface) obj).realmSet$user_id((String) reader.nextString());
                }
            } else if (name.equals("profile_photo_url")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ConversationRealmProxyInterface) obj).realmSet$profile_photo_url(null);
                } else {
                    ((ConversationRealmProxyInterface) obj).realmSet$profile_photo_url((String) reader.nextString());
                }
            } else if (name.equals("user_nickname")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ConversationRealmProxyInterface) obj).realmSet$user_nickname(null);
                } else {
                    ((ConversationRealmProxyInterface) obj).realmSet$user_nickname((String) reader.nextString());
                }
            } else if (name.equals("text")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ConversationRealmProxyInterface) obj).realmSet$text(null);
                } else {
                    ((ConversationRealmProxyInterface) obj).realmSet$text((String) reader.nextString());
                }
            } else if (name.equals("unread_messages")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before the exception is thrown, but the reader
                    // still cannot finish this object.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'unread_messages' to null.");
                } else {
                    ((ConversationRealmProxyInterface) obj).realmSet$unread_messages((int) reader.nextInt());
                }
            } else if (name.equals("last_received_message")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ConversationRealmProxyInterface) obj).realmSet$last_received_message(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    // The number is consumed before the range check, so the reader has moved past
                    // this value even when it is not stored.
                    long timestamp = reader.nextLong();
                    // A numeric timestamp is stored only when it is zero or greater. Any negative
                    // number, including -1, is read and then dropped, so the field keeps whatever
                    // value the new row already had and no error is raised. For example, 0 becomes
                    // the epoch date, 1500 becomes 1.5 seconds after it, and -1 or -5000 change
                    // nothing.
                    if (timestamp > -1) {
                        ((ConversationRealmProxyInterface) obj).realmSet$last_received_message(new Date(timestamp));
                    }
                } else {
                    ((ConversationRealmProxyInterface) obj).realmSet$last_received_message(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("last_message_type")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'last_message_type' to null.");
                } else {
                    ((ConversationRealmProxyInterface) obj).realmSet$last_message_type((int) reader.nextInt());
                }
            } else if (name.equals("last_message_direction")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'last_message_direction' to null.");
                } else {
                    ((ConversationRealmProxyInterface) obj).realmSet$last_message_direction((int) reader.nextInt());
                }
            } else if (name.equals("last_acknowledge")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ConversationRealmProxyInterface) obj).realmSet$last_acknowledge(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((ConversationRealmProxyInterface) obj).realmSet$last_acknowledge(new Date(timestamp));
                    }
                } else {
                    ((ConversationRealmProxyInterface) obj).realmSet$last_acknowledge(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("last_sent_message")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ConversationRealmProxyInterface) obj).realmSet$last_sent_message(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((ConversationRealmProxyInterface) obj).realmSet$last_sent_message(new Date(timestamp));
                    }
                } else {
                    ((ConversationRealmProxyInterface) obj).realmSet$last_sent_message(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("last_user_info_update")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'last_user_info_update' to null.");
                } else {
                    ((ConversationRealmProxyInterface) obj).realmSet$last_user_info_update((long) reader.nextLong());
                }
            } else if (name.equals("last_user_connection_status")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ConversationRealmProxyInterface) obj).realmSet$last_user_connection_status(null);
                } else {
                    ((ConversationRealmProxyInterface) obj).realmSet$last_user_connection_status((int) reader.nextInt());
                }
            } else if (name.equals("last_typing_indicator_update")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'last_typing_indicator_update' to null.");
                } else {
                    ((ConversationRealmProxyInterface) obj).realmSet$last_typing_indicator_update((long) reader.nextLong());
                }
            } else if (name.equals("isAdministrator")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isAdministrator' to null.");
                } else {
                    ((ConversationRealmProxyInterface) obj).realmSet$isAdministrator((boolean) reader.nextBoolean());
                }
            } else if (name.equals("is_blocked")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'is_blocked' to null.");
                } else {
                    ((ConversationRealmProxyInterface) obj).realmSet$is_blocked((int) reader.nextInt());
                }
            } else if (name.equals("is_blocked_me")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'is_blocked_me' to null.");
                } else {
                    ((ConversationRealmProxyInterface) obj).realmSet$is_blocked_me((int) reader.nextInt());
                }
            } else if (name.equals("isBanned")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isBanned' to null.");
                } else {
                    ((ConversationRealmProxyInterface) obj).realmSet$isBanned((boolean) reader.nextBoolean());
                }
            } else {
                // Unknown names have their values skipped, nested arrays and objects included, so
                // that extra JSON keys are ignored.
                reader.skipValue();
            }
        }
        // The reader must be at the end of the object here. The caller gets the reader positioned
        // just after it.
        reader.endObject();
        return obj;
    }

    public static Conversation copyOrUpdate(Realm realm, Conversation object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // An object managed by a Realm on another thread cannot be read here, so the copy is
        // refused outright and nothing is created.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // An object that is already managed by a Realm at this same path is returned unchanged,
        // because copying it would add a duplicate row.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        // The cache maps each source object to its copy for the current operation. A hit here
        // returns that copy.
        Conversation realmObject = (Conversation) cache.get(object);
        if (realmObject != null) {
            return realmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    public static Conversation copy(Realm realm, Conversation newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // If the source was already copied in this operation, the earlier managed object is
        // returned and no new row is added.
        Conversation realmObject = (Conversation) cache.get(newObject);
        if (realmObject != null) {
            return realmObject;
        } else {
            realmObject = realm.createObject(Conversation.class);
            // The source is mapped to its new managed row before any field is copied. A repeat
            // lookup of the same source during this copy then finds the row instead of creating a
            // second one.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((ConversationRealmProxyInterface) realmObject).realmSet$user_id(((ConversationRealmProxyInterface) newObject).realmGet$user_id());
            ((ConversationRealmProxyInterface) realmObject).realmSet$profile_photo_url(((ConversationRealmProxyInterface) newObject).realmGet$profile_photo_url());
            ((ConversationRealmProxyInterface) realmObject).realmSet$user_nickname(((ConversationRealmProxyInterface) newObject).realmGet$user_nickname());
            ((ConversationRealmProxyInterface) realmObject).realmSet$text(((ConversationRealmProxyInterface) newObject).realmGet$text());
            ((ConversationRealmProxyInterface) realmObject).realmSet$unread_messages(((ConversationRealmProxyInterface) newObject).realmGet$unread_messages());
            ((ConversationRealmProxyInterface) realmObject).realmSet$last_received_message(((ConversationRealmProxyInterface) newObject).realmGet$last_received_message());
            ((ConversationRealmProxyInterface) realmObject).realmSet$last_message_type(((ConversationRealmProxyInterface) newObject).realmGet$last_message_type());
            ((ConversationRealmProxyInterface) realmObject).realmSet$last_message_direction(((ConversationRealmProxyInterface) newObject).realmGet$last_message_direction());
            ((ConversationRealmProxyInterface) realmObject).realmSet$last_acknowledge(((ConversationRealmProxyInterface) newObject).realmGet$last_acknowledge());
            ((ConversationRealmProxyInterface) realmObject).realmSet$last_sent_message(((ConversationRealmProxyInterface) newObject).realmGet$last_sent_message());
            ((ConversationRealmProxyInterface) realmObject).realmSet$last_user_info_update(((ConversationRealmProxyInterface) newObject).realmGet$last_user_info_update());
            ((ConversationRealmProxyInterface) realmObject).realmSet$last_user_connection_status(((ConversationRealmProxyInterface) newObject).realmGet$last_user_connection_status());
            ((ConversationRealmProxyInterface) realmObject).realmSet$last_typing_indicator_update(((ConversationRealmProxyInterface) newObject).realmGet$last_typing_indicator_update());
            ((ConversationRealmProxyInterface) realmObject).realmSet$isAdministrator(((ConversationRealmProxyInterface) newObject).realmGet$isAdministrator());
            ((ConversationRealmProxyInterface) realmObject).realmSet$is_blocked(((ConversationRealmProxyInterface) newObject).realmGet$is_blocked());
            ((ConversationRealmProxyInterface) realmObject).realmSet$is_blocked_me(((ConversationRealmProxyInterface) newObject).realmGet$is_blocked_me());
            ((ConversationRealmProxyInterface) realmObject).realmSet$isBanned(((ConversationRealmProxyInterface) newObject).realmGet$isBanned());
            return realmObject;
        }
    }

    public static long insert(Realm realm, Conversation object, Map<RealmModel, Long> cache) {
        // An object already managed by this Realm gets no new row. Its existing row index is
        // returned and it is not added to the cache.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Conversation.class);
        long tableNativePtr = table.getNativeTablePointer();
        ConversationColumnInfo columnInfo = (ConversationColumnInfo) realm.schema.getColumnInfo(Conversation.class);
        // One empty row is added, and each non-null value is then written into it. Null strings,
        // dates and Integer values are skipped, so those cells keep the defaults of a new row.
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        // The row is cached before any field is written, so the same object seen again in this
        // operation maps to this row.
        cache.put(object, rowIndex);
        String realmGet$user_id = ((ConversationRealmProxyInterface) object).realmGet$user_id();
        if (realmGet$user_id != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.user_idIndex, rowIndex, realmGet$user_id);
        }
        String realmGet$profile_photo_url = ((ConversationRealmProxyInterface) object).realmGet$profile_photo_url();
        if (realmGet$profile_photo_url != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.profile_photo_urlIndex, rowIndex, realmGet$profile_photo_url);
        }
        String realmGet$user_nickname = ((ConversationRealmProxyInterface) object).realmGet$user_nickname();
        if (realmGet$user_nickname != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.user_nicknameIndex, rowIndex, realmGet$user_nickname);
        }
        String realmGet$text = ((ConversationRealmProxyInterface) object).realmGet$text();
        if (realmGet$text != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.textIndex, rowIndex, realmGet$text);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.unread_messagesIndex, rowIndex, ((ConversationRealmProxyInterface) object).realmGet$unread_messages());
        java.util.Date realmGet$last_received_message = ((ConversationRealmProxyInterface) object).realmGet$last_received_message();
        if (realmGet$last_received_message != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.last_received_messageIndex, rowIndex, realmGet$last_received_message.getTime());
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.last_message_typeIndex, rowIndex, ((ConversationRealmProxyInterface) object).realmGet$last_message_type());
        Table.nativeSetLong(tableNativePtr, columnInfo.last_message_directionIndex, rowIndex, ((ConversationRealmProxyInterface) object).realmGet$last_message_direction());
        java.util.Date realmGet$last_acknowledge = ((ConversationRealmProxyInterface) object).realmGet$last_acknowledge();
        if (realmGet$last_acknowledge != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.last_acknowledgeIndex, rowIndex, realmGet$last_acknowledge.getTime());
        }
        java.util.Date realmGet$last_sent_message = ((ConversationRealmProxyInterface) object).realmGet$last_sent_message();
        if (realmGet$last_sent_message != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.last_sent_messageIndex, rowIndex, realmGet$last_sent_message.getTime());
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.last_user_info_updateIndex, rowIndex, ((ConversationRealmProxyInterface) object).realmGet$last_user_info_update());
        Number realmGet$last_user_connection_status = ((ConversationRealmProxyInterface) object).realmGet$last_user_connection_status();
        if (realmGet$last_user_connection_status != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.last_user_connection_statusIndex, rowIndex, realmGet$last_user_connection_status.longValue());
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.last_typing_indicator_updateIndex, rowIndex, ((ConversationRealmProxyInterface) object).realmGet$last_typing_indicator_update());
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isAdministratorIndex, rowIndex, ((ConversationRealmProxyInterface) object).realmGet$isAdministrator());
        Table.nativeSetLong(tableNativePtr, columnInfo.is_blockedIndex, rowIndex, ((ConversationRealmProxyInterface) object).realmGet$is_blocked());
        Table.nativeSetLong(tableNativePtr, columnInfo.is_blocked_meIndex, rowIndex, ((ConversationRealmProxyInterface) object).realmGet$is_blocked_me());
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isBannedIndex, rowIndex, ((ConversationRealmProxyInterface) object).realmGet$isBanned());
        return rowIndex;
    }

    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(Conversation.class);
        long tableNativePtr = table.getNativeTablePointer();
        ConversationColumnInfo columnInfo = (ConversationColumnInfo) realm.schema.getColumnInfo(Conversation.class);
        Conversation object = null;
        while (objects.hasNext()) {
            object = (Conversation) objects.next();
            // Objects already in the cache are skipped, so an object that appears twice in the
            // iterator gets only one row.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // A managed object from this Realm is recorded with its existing row index and
                    // gets no new row.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
            cache.put(object, rowIndex);
            String realmGet$user_id = ((ConversationRealmProxyInterface) object).realmGet$user_id();
            if (realmGet$user_id != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.user_idIndex, rowIndex, realmGet$user_id);
            }
            String realmGet$profile_photo_url = ((ConversationRealmProxyInterface) object).realmGet$profile_photo_url();
            if (realmGet$profile_photo_url != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.profile_photo_urlIndex, rowIndex, realmGet$profile_photo_url);
            }
            String realmGet$user_nickname = ((ConversationRealmProxyInterface) object).realmGet$user_nickname();
            if (realmGet$user_nickname != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.user_nicknameIndex, rowIndex, realmGet$user_nickname);
            }
            String realmGet$text = ((ConversationRealmProxyInterface) object).realmGet$text();
            if (realmGet$text != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.textIndex, rowIndex, realmGet$text);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.unread_messagesIndex, rowIndex, ((ConversationRealmProxyInterface) object).realmGet$unread_messages());
            java.util.Date realmGet$last_received_message = ((ConversationRealmProxyInterface) object).realmGet$last_received_message();
            if (realmGet$last_received_message != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.last_received_messageIndex, rowIndex, realmGet$last_received_message.getTime());
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.last_message_typeIndex, rowIndex, ((ConversationRealmProxyInterface) object).realmGet$last_message_type());
            Table.nativeSetLong(tableNativePtr, columnInfo.last_message_directionIndex, rowIndex, ((ConversationRealmProxyInterface) object).realmGet$last_message_direction());
            java.util.Date realmGet$last_acknowledge = ((ConversationRealmProxyInterface) object).realmGet$last_acknowledge();
            if (realmGet$last_acknowledge != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.last_acknowledgeIndex, rowIndex, realmGet$last_acknowledge.getTime());
            }
            java.util.Date realmGet$last_sent_message = ((ConversationRealmProxyInterface) object).realmGet$last_sent_message();
            if (realmGet$last_sent_message != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.last_sent_messageIndex, rowIndex, realmGet$last_sent_message.getTime());
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.last_user_info_updateIndex, rowIndex, ((ConversationRealmProxyInterface) object).realmGet$last_user_info_update());
            Number realmGet$last_user_connection_status = ((ConversationRealmProxyInterface) object).realmGet$last_user_connection_status();
            if (realmGet$last_user_connection_status != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.last_user_connection_statusIndex, rowIndex, realmGet$last_user_connection_status.longValue());
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.last_typing_indicator_updateIndex, rowIndex, ((ConversationRealmProxyInterface) object).realmGet$last_typing_indicator_update());
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isAdministratorIndex, rowIndex, ((ConversationRealmProxyInterface) object).realmGet$isAdministrator());
            Table.nativeSetLong(tableNativePtr, columnInfo.is_blockedIndex, rowIndex, ((ConversationRealmProxyInterface) object).realmGet$is_blocked());
            Table.nativeSetLong(tableNativePtr, columnInfo.is_blocked_meIndex, rowIndex, ((ConversationRealmProxyInterface) object).realmGet$is_blocked_me());
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isBannedIndex, rowIndex, ((ConversationRealmProxyInterface) object).realmGet$isBanned());
            }
        }
    }

    public static long insertOrUpdate(Realm realm, Conversation object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Conversation.class);
        long tableNativePtr = table.getNativeTablePointer();
        ConversationColumnInfo columnInfo = (ConversationColumnInfo) realm.schema.getColumnInfo(Conversation.class);
        // This path also adds a fresh row. Unlike insert, it writes null explicitly for every
        // nullable field that is null, rather than leaving the default.
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        cache.put(object, rowIndex);
        String realmGet$user_id = ((ConversationRealmProxyInterface) object).realmGet$user_id();
        if (realmGet$user_id != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.user_idIndex, rowIndex, realmGet$user_id);
        } else {
            // The null is written explicitly so that the cell holds null no matter what default
            // the new row had.
            Table.nativeSetNull(tableNativePtr, columnInfo.user_idIndex, rowIndex);
        }
        String realmGet$profile_photo_url = ((ConversationRealmProxyInterface) object).realmGet$profile_photo_url();
        if (realmGet$profile_photo_url != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.profile_photo_urlIndex, rowIndex, realmGet$profile_photo_url);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.profile_photo_urlIndex, rowIndex);
        }
        String realmGet$user_nickname = ((ConversationRealmProxyInterface) object).realmGet$user_nickname();
        if (realmGet$user_nickname != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.user_nicknameIndex, rowIndex, realmGet$user_nickname);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.user_nicknameIndex, rowIndex);
        }
        String realmGet$text = ((ConversationRealmProxyInterface) object).realmGet$text();
        if (realmGet$text != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.textIndex, rowIndex, realmGet$text);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.textIndex, rowIndex);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.unread_messagesIndex, rowIndex, ((ConversationRealmProxyInterface) object).realmGet$unread_messages());
        java.util.Date realmGet$last_received_message = ((ConversationRealmProxyInterface) object).realmGet$last_received_message();
        if (realmGet$last_received_message != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.last_received_messageIndex, rowIndex, realmGet$last_received_message.getTime());
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.last_received_messageIndex, rowIndex);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.last_message_typeIndex, rowIndex, ((ConversationRealmProxyInterface) object).realmGet$last_message_type());
        Table.nativeSetLong(tableNativePtr, columnInfo.last_message_directionIndex, rowIndex, ((ConversationRealmProxyInterface) object).realmGet$last_message_direction());
        java.util.Date realmGet$last_acknowledge = ((ConversationRealmProxyInterface) object).realmGet$last_acknowledge();
        if (realmGet$last_acknowledge != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.last_acknowledgeIndex, rowIndex, realmGet$last_acknowledge.getTime());
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.last_acknowledgeIndex, rowIndex);
        }
        java.util.Date realmGet$last_sent_message = ((ConversationRealmProxyInterface) object).realmGet$last_sent_message();
        if (realmGet$last_sent_message != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.last_sent_messageIndex, rowIndex, realmGet$last_sent_message.getTime());
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.last_sent_messageIndex, rowIndex);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.last_user_info_updateIndex, rowIndex, ((ConversationRealmProxyInterface) object).realmGet$last_user_info_update());
        Number realmGet$last_user_connection_status = ((ConversationRealmProxyInterface) object).realmGet$last_user_connection_status();
        if (realmGet$last_user_connection_status != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.last_user_connection_statusIndex, rowIndex, realmGet$last_user_connection_status.longValue());
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.last_user_connection_statusIndex, rowIndex);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.last_typing_indicator_updateIndex, rowIndex, ((ConversationRealmProxyInterface) object).realmGet$last_typing_indicator_update());
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isAdministratorIndex, rowIndex, ((ConversationRealmProxyInterface) object).realmGet$isAdministrator());
        Table.nativeSetLong(tableNativePtr, columnInfo.is_blockedIndex, rowIndex, ((ConversationRealmProxyInterface) object).realmGet$is_blocked());
        Table.nativeSetLong(tableNativePtr, columnInfo.is_blocked_meIndex, rowIndex, ((ConversationRealmProxyInterface) object).realmGet$is_blocked_me());
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isBannedIndex, rowIndex, ((ConversationRealmProxyInterface) object).realmGet$isBanned());
        return rowIndex;
    }

    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(Conversation.class);
        long tableNativePtr = table.getNativeTablePointer();
        ConversationColumnInfo columnInfo = (ConversationColumnInfo) realm.schema.getColumnInfo(Conversation.class);
        Conversation object = null;
        while (objects.hasNext()) {
            object = (Conversation) objects.next();
            // Cached objects are skipped here too, so duplicates in the iterator produce one row.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
            cache.put(object, rowIndex);
            String realmGet$user_id = ((ConversationRealmProxyInterface) object).realmGet$user_id();
            if (realmGet$user_id != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.user_idIndex, rowIndex, realmGet$user_id);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.user_idIndex, rowIndex);
            }
            String realmGet$profile_photo_url = ((ConversationRealmProxyInterface) object).realmGet$profile_photo_url();
            if (realmGet$profile_photo_url != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.profile_photo_urlIndex, rowIndex, realmGet$profile_photo_url);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.profile_photo_urlIndex, rowIndex);
            }
            String realmGet$user_nickname = ((ConversationRealmProxyInterface) object).realmGet$user_nickname();
            if (realmGet$user_nickname != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.user_nicknameIndex, rowIndex, realmGet$user_nickname);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.user_nicknameIndex, rowIndex);
            }
            String realmGet$text = ((ConversationRealmProxyInterface) object).realmGet$text();
            if (realmGet$text != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.textIndex, rowIndex, realmGet$text);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.textIndex, rowIndex);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.unread_messagesIndex, rowIndex, ((ConversationRealmProxyInterface) object).realmGet$unread_messages());
            java.util.Date realmGet$last_received_message = ((ConversationRealmProxyInterface) object).realmGet$last_received_message();
            if (realmGet$last_received_message != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.last_received_messageIndex, rowIndex, realmGet$last_received_message.getTime());
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.last_received_messageIndex, rowIndex);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.last_message_typeIndex, rowIndex, ((ConversationRealmProxyInterface) object).realmGet$last_message_type());
            Table.nativeSetLong(tableNativePtr, columnInfo.last_message_directionIndex, rowIndex, ((ConversationRealmProxyInterface) object).realmGet$last_message_direction());
            java.util.Date realmGet$last_acknowledge = ((ConversationRealmProxyInterface) object).realmGet$last_acknowledge();
            if (realmGet$last_acknowledge != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.last_acknowledgeIndex, rowIndex, realmGet$last_acknowledge.getTime());
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.last_acknowledgeIndex, rowIndex);
            }
            java.util.Date realmGet$last_sent_message = ((ConversationRealmProxyInterface) object).realmGet$last_sent_message();
            if (realmGet$last_sent_message != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.last_sent_messageIndex, rowIndex, realmGet$last_sent_message.getTime());
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.last_sent_messageIndex, rowIndex);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.last_user_info_updateIndex, rowIndex, ((ConversationRealmProxyInterface) object).realmGet$last_user_info_update());
            Number realmGet$last_user_connection_status = ((ConversationRealmProxyInterface) object).realmGet$last_user_connection_status();
            if (realmGet$last_user_connection_status != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.last_user_connection_statusIndex, rowIndex, realmGet$last_user_connection_status.longValue());
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.last_user_connection_statusIndex, rowIndex);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.last_typing_indicator_updateIndex, rowIndex, ((ConversationRealmProxyInterface) object).realmGet$last_typing_indicator_update());
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isAdministratorIndex, rowIndex, ((ConversationRealmProxyInterface) object).realmGet$isAdministrator());
            Table.nativeSetLong(tableNativePtr, columnInfo.is_blockedIndex, rowIndex, ((ConversationRealmProxyInterface) object).realmGet$is_blocked());
            Table.nativeSetLong(tableNativePtr, columnInfo.is_blocked_meIndex, rowIndex, ((ConversationRealmProxyInterface) object).realmGet$is_blocked_me());
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isBannedIndex, rowIndex, ((ConversationRealmProxyInterface) object).realmGet$isBanned());
            }
        }
    }

    public static Conversation createDetachedCopy(Conversation realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // A null input, or a depth past maxDepth, gives null rather than an object. Every field of
        // this class is a plain value, so the depth affects only this check and the cache.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        Conversation unmanagedObject;
        if (cachedObject != null) {
            // A cache entry that was reached at the same or a shallower depth already has its
            // fields copied that far, so it is returned as is. If this visit is shallower than
            // before, the same unmanaged instance is reused, its minDepth is lowered, and its
            // fields are copied again. Callers that hold that instance therefore see the refresh.
            if (currentDepth >= cachedObject.minDepth) {
                return (Conversation) cachedObject.object;
            }
            unmanagedObject = (Conversation) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            unmanagedObject = new Conversation();
            // The object is cached before its fields are copied, so a later visit at the same
            // depth returns this same instance.
            cache.put(realmObject, new CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        ((ConversationRealmProxyInterface) unmanagedObject).realmSet$user_id(((ConversationRealmProxyInterface) realmObject).realmGet$user_id());
        ((ConversationRealmProxyInterface) unmanagedObject).realmSet$profile_photo_url(((ConversationRealmProxyInterface) realmObject).realmGet$profile_photo_url());
        ((ConversationRealmProxyInterface) unmanagedObject).realmSet$user_nickname(((ConversationRealmProxyInterface) realmObject).realmGet$user_nickname());
        ((ConversationRealmProxyInterface) unmanagedObject).realmSet$text(((ConversationRealmProxyInterface) realmObject).realmGet$text());
        ((ConversationRealmProxyInterface) unmanagedObject).realmSet$unread_messages(((ConversationRealmProxyInterface) realmObject).realmGet$unread_messages());
        ((ConversationRealmProxyInterface) unmanagedObject).realmSet$last_received_message(((ConversationRealmProxyInterface) realmObject).realmGet$last_received_message());
        ((ConversationRealmProxyInterface) unmanagedObject).realmSet$last_message_type(((ConversationRealmProxyInterface) realmObject).realmGet$last_message_type());
        ((ConversationRealmProxyInterface) unmanagedObject).realmSet$last_message_direction(((ConversationRealmProxyInterface) realmObject).realmGet$last_message_direction());
        ((ConversationRealmProxyInterface) unmanagedObject).realmSet$last_acknowledge(((ConversationRealmProxyInterface) realmObject).realmGet$last_acknowledge());
        ((ConversationRealmProxyInterface) unmanagedObject).realmSet$last_sent_message(((ConversationRealmProxyInterface) realmObject).realmGet$last_sent_message());
        ((ConversationRealmProxyInterface) unmanagedObject).realmSet$last_user_info_update(((ConversationRealmProxyInterface) realmObject).realmGet$last_user_info_update());
        ((ConversationRealmProxyInterface) unmanagedObject).realmSet$last_user_connection_status(((ConversationRealmProxyInterface) realmObject).realmGet$last_user_connection_status());
        ((ConversationRealmProxyInterface) unmanagedObject).realmSet$last_typing_indicator_update(((ConversationRealmProxyInterface) realmObject).realmGet$last_typing_indicator_update());
        ((ConversationRealmProxyInterface) unmanagedObject).realmSet$isAdministrator(((ConversationRealmProxyInterface) realmObject).realmGet$isAdministrator());
        ((ConversationRealmProxyInterface) unmanagedObject).realmSet$is_blocked(((ConversationRealmProxyInterface) realmObject).realmGet$is_blocked());
        ((ConversationRealmProxyInterface) unmanagedObject).realmSet$is_blocked_me(((ConversationRealmProxyInterface) realmObject).realmGet$is_blocked_me());
        ((ConversationRealmProxyInterface) unmanagedObject).realmSet$isBanned(((ConversationRealmProxyInterface) realmObject).realmGet$isBanned());
        return unmanagedObject;
    }

    @Override
    public String toString() {
        // A proxy whose row or Realm is no longer valid prints a fixed text instead of reading
        // fields, because reading them would throw.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Conversation = [");
        stringBuilder.append("{user_id:");
        // A null string, date or Integer prints as the word null.
        stringBuilder.append(realmGet$user_id() != null ? realmGet$user_id() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{profile_photo_url:");
        stringBuilder.append(realmGet$profile_photo_url() != null ? realmGet$profile_photo_url() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{user_nickname:");
        stringBuilder.append(realmGet$user_nickname() != null ? realmGet$user_nickname() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{text:");
        stringBuilder.append(realmGet$text() != null ? realmGet$text() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{unread_messages:");
        stringBuilder.append(realmGet$unread_messages());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{last_received_message:");
        stringBuilder.append(realmGet$last_received_message() != null ? realmGet$last_received_message() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{last_message_type:");
        stringBuilder.append(realmGet$last_message_type());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{last_message_direction:");
        stringBuilder.append(realmGet$last_message_direction());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{last_acknowledge:");
        stringBuilder.append(realmGet$last_acknowledge() != null ? realmGet$last_acknowledge() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{last_sent_message:");
        stringBuilder.append(realmGet$last_sent_message() != null ? realmGet$last_sent_message() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{last_user_info_update:");
        stringBuilder.append(realmGet$last_user_info_update());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{last_user_connection_status:");
        stringBuilder.append(realmGet$last_user_connection_status() != null ? realmGet$last_user_connection_status() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{last_typing_indicator_update:");
        stringBuilder.append(realmGet$last_typing_indicator_update());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isAdministrator:");
        stringBuilder.append(realmGet$isAdministrator());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{is_blocked:");
        stringBuilder.append(realmGet$is_blocked());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{is_blocked_me:");
        stringBuilder.append(realmGet$is_blocked_me());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isBanned:");
        stringBuilder.append(realmGet$isBanned());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState realmGet$proxyState() {
        // This state is shared with library code that needs the Realm and row behind the proxy.
        return proxyState;
    }

    @Override
    public int hashCode() {
        // The hash depends only on the Realm path, the table name and the row index, never on
        // field values. This matches equals.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();
        // Starting at 17 and multiplying by 31 makes the result depend on the order of the parts,
        // so the path and the table name do not cancel each other.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The row index is folded from 64 to 32 bits. For example, index 5 gives 5, while
        // 4294967296 becomes 1 before the cast.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only another instance of this proxy class can be equal. A plain unmanaged object never
        // is, even with the same field values.
        if (o == null || getClass() != o.getClass()) return false;

        ConversationRealmProxy aConversation = (ConversationRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aConversation.proxyState.getRealm$realm().getPath();
        // Two proxies are equal when they point to the same Realm path, table and row index. Field
        // contents are not compared.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aConversation.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index is compared last, after the path and table name have matched.
        if (proxyState.getRow$realm().getIndex() != aConversation.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
