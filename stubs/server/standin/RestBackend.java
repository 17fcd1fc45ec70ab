/*
 * Stand-in for the app's REST backend (stubs/server), which can't be had here: the endpoints of
 * network/ServiceClient that the app calls, in memory, answering the JSON the app's response
 * classes read (status_code, errors, data; dates as "yyyy-MM-dd HH:mm:ss" UTC). Users are known
 * by their token. Sign-up is by phone: a code is issued per number and logged (no SMS is sent; a
 * test reads it with codeFor). Members, photos, a language and keywords are seeded from
 * stubs/server/seed.
 * The backend's notices go out through the PubNub stand-in: a visit (type 12) on
 * user_visitor_<id>, a new favourite (type 13) on user_favorite_<id>, and a moderator's decision
 * on a photo (type 8, moderate) on user_<id>.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

public class RestBackend extends Http {

    private final PubNubNetwork pubnub;
    private final File seed;
    private final Random random = new Random();

    /** Members per page of the grids. */
    public int pageSize = 20;

    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, List<JsonObject>> photos = new HashMap<>();
    private final Map<String, List<JsonObject>> videos = new HashMap<>();
    private final Map<String, LinkedHashMap<String, Date>> visitors = new HashMap<>();
    private final Map<String, Set<String>> favorites = new HashMap<>();
    private final Map<String, Set<String>> blocks = new HashMap<>();
    /** Who flirted whom, and when: a member's last flirt is answered to the member who sent it. */
    private final Map<String, Map<String, Date>> flirts = new HashMap<>();
    private final Map<String, JsonArray> conversations = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    /** Every report (member, message or photo) received, newest last. */
    public final List<Map<String, String>> reports = new ArrayList<>();
    private final JsonArray languages;
    private final JsonObject strings;
    private final JsonArray keywords;

    public RestBackend(int port, PubNubNetwork pubnub, File seed) throws IOException {
        super(port);
        this.pubnub = pubnub;
        this.seed = seed;
        languages = read("languages.json").getAsJsonArray();
        strings = read("language_english.json").getAsJsonObject();
        keywords = read("keywords.json").getAsJsonArray();
        for (JsonElement element : read("members.json").getAsJsonArray()) {
            JsonObject member = element.getAsJsonObject();
            String id = member.get("id").getAsString();
            String image = member.remove("image").getAsString();
            users.put(id, member);
            JsonObject photo = newPhoto(UUID.randomUUID().toString(), storeFile(Files.readAllBytes(new File(seed, image).toPath()), ".jpg"), "public");
            photo.addProperty("is_profile_photo", true);
            photos(id).add(photo);
            member.addProperty("online_date", format(new Date()));
            refreshProfilePhoto(id);
        }
    }

    private JsonElement read(String name) throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(new File(seed, name).toPath()), StandardCharsets.UTF_8));
    }

    // region For tests and the start

    /** The last code issued for a phone number, e.g. codeFor("33", "612345678"). */
    public synchronized String codeFor(String countryCode, String phoneNumber) {
        return codes.get(countryCode + ":" + phoneNumber);
    }

    public synchronized JsonObject user(String id) {
        return users.get(id);
    }

    public synchronized List<String> visitorsOf(String userId) {
        return new ArrayList<>(visitors(userId).keySet());
    }

    public synchronized List<JsonObject> photosOf(String userId) {
        return new ArrayList<>(photos(userId));
    }

    public synchronized List<JsonObject> videosOf(String userId) {
        return new ArrayList<>(videos(userId));
    }

    /** A moderator's decision on a photo: public or refused, announced to its owner (type 8). */
    public synchronized void moderate(String photoId, boolean accepted) {
        for (Map.Entry<String, List<JsonObject>> entry : photos.entrySet()) {
            for (JsonObject photo : new ArrayList<>(entry.getValue())) {
                if (photo.get("id").getAsString().equals(photoId)) {
                    if (accepted) {
                        photo.addProperty("status", "public");
                    } else {
                        entry.getValue().remove(photo);
                    }
                    refreshProfilePhoto(entry.getKey());
                    JsonObject message = notice(8, null);
                    message.addProperty("moderation_type_id", accepted ? 2 : 3);
                    message.addProperty("message", accepted ? "Your photo was accepted." : "Your photo was refused.");
                    publish("user_" + entry.getKey(), message);
                    return;
                }
            }
        }
    }

    // endregion

    @Override
    synchronized Reply serve(Request r) throws Exception {
        String[] p = r.path.substring(1).split("/");
        String route = r.method + " " + r.path;
        JsonObject me = tokens.containsKey(token(r)) ? users.get(tokens.get(token(r))) : null;
        String myId = me == null ? null : me.get("id").getAsString();

        if (p[0].equals("files") && p.length == 2) {
            byte[] data = files.get(p[1]);
            return data == null ? null : new Reply(200, contentType(p[1]), data);
        }

        // Sign-up and session
        switch (route) {
            case "POST /v1/registerNewUser":
            case "POST /v1/resendAuthyToken":
                issueCode(r.param("country_code"), r.param("phone_number"));
                return ok(null);
            case "POST /v1/verifyAuthyToken":
                return verify(r, null);
            case "GET /v2/checkAuthentication": {
                JsonObject user = users.get(tokens.get(r.param("token")));
                if (user == null) {
                    return fail(401, "Invalid token");
                }
                JsonObject data = new JsonObject();
                data.addProperty("is_banned", user.has("is_banned") && user.get("is_banned").getAsBoolean());
                return ok(data);
            }
            case "GET /v1/languages":
                return ok(languages);
            case "GET /v1/keywords":
                return ok(keywords);
        }
        if (route.startsWith("GET /v1/languages/")) {
            for (JsonElement language : languages) {
                JsonObject l = language.getAsJsonObject();
                if (l.get("name").getAsString().equals(p[2]) || l.get("id").getAsString().equals(p[2])) {
                    return ok(strings);
                }
            }
            return fail(404, "Unknown language");
        }

        if (me == null) {
            return fail(401, "Invalid token");
        }
        switch (route) {
            case "POST /v1/changeNumber":
                issueCode(r.param("country_code"), r.param("phone_number"));
                return ok(null);
            case "POST /v1/changeNumberVerification":
                return verify(r, me);
            case "GET /v1/profile":
                return ok(view(me, myId));
            case "POST /v1/update":
                update(me, new JsonParser().parse(r.bodyText()).getAsJsonObject());
                return ok(view(me, myId));
            case "POST /v3/index":
                return index(r, me);
            case "GET /v1/users/paginated": {
                List<JsonObject> list = members(myId, r);
                if ("1".equals(r.param("favorites_only"))) {
                    list.removeIf(u -> !favorites(myId).contains(id(u)));
                }
                return page(list, r, myId);
            }
            case "GET /v2/visitors":
                return page(filter(visitorsList(myId), r), r, myId);
            case "POST /v1/users/reportMessage":
                return report("message", myId, r.param("message_id"), r.param("sender_id"));
            case "POST /v2/visit":
                return visit(me, r.param("user_id"));
            case "GET /v1/getConversations": {
                JsonArray list = new JsonArray();
                for (JsonElement peer : conversations.getOrDefault(myId, new JsonArray())) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", peer.getAsString());
                    item.addProperty("conversation_id", peer.getAsString());
                    list.add(item);
                }
                return ok(list);
            }
            case "POST /v2/users-profiles": {
                JsonArray list = new JsonArray();
                JsonObject body = new JsonParser().parse(r.bodyText()).getAsJsonObject();
                for (JsonElement id : body.getAsJsonArray("user_ids")) {
                    if (users.containsKey(id.getAsString())) {
                        list.add(view(users.get(id.getAsString()), myId));
                    }
                }
                return ok(list);
            }
            case "POST /v1/saveConversations":
                conversations.put(myId, new JsonParser().parse(r.param("conversation_ids")).getAsJsonArray());
                return ok(null);
            case "POST /v1/users/language":
                me.addProperty("language_id", Integer.parseInt(r.param("language_id")));
                return ok(null);
            case "GET /v1/users/blocked": {
                JsonArray list = new JsonArray();
                for (String id : blocks(myId)) {
                    list.add(view(users.get(id), myId));
                }
                JsonObject reply = envelope(200, list);
                reply.addProperty("current_page", 1);
                reply.addProperty("last_page", 1);
                return Reply.json(reply);
            }
            case "GET /v1/photos/public": {
                JsonArray list = new JsonArray();
                for (JsonObject photo : photos(r.param("user_id"))) {
                    if (photo.get("status").getAsString().equals("public")) {
                        list.add(photo);
                    }
                }
                return ok(list);
            }
            case "GET /v1/photos":
                return ok(GSON.toJsonTree(photos(myId)));
            case "POST /v1/setProfilePhoto": {
                JsonObject photo = photo(myId, r.param("photo_id"));
                if (photo == null) {
                    return fail(404, "Unknown photo");
                }
                for (JsonObject other : photos(myId)) {
                    other.addProperty("is_profile_photo", other == photo);
                }
                refreshProfilePhoto(myId);
                return ok(photo);
            }
            case "POST /v1/uploadPhoto": {
                String status = r.param("status");
                JsonObject photo = newPhoto(r.param("photo_id"), storeFile(r.parts.get("photo").data, ".jpg"),
                        status == null || status.isEmpty() ? "pending" : status);
                addPhoto(myId, photo, "true".equalsIgnoreCase(r.param("isProfilePhoto")) || "1".equals(r.param("isProfilePhoto")));
                return ok(photo);
            }
            case "POST /v1/message/uploadPhoto":
                return messageMedia(r, myId, "photo_id", "photo", ".jpg");
            case "POST /v1/moderatePhoto": {
                JsonObject photo = photo(myId, r.param("photo_id"));
                if (photo == null) {
                    return fail(404, "Unknown photo");
                }
                photo.addProperty("status", "pending");
                refreshProfilePhoto(myId);
                return ok(photo);
            }
            case "GET /v1/userVideo":
                return ok(GSON.toJsonTree(videos(myId)));
            case "POST /v1/userVideo": {
                JsonObject video = newVideo(myId, r.param("video_id"), storeFile(r.parts.get("video").data, ".mp4"),
                        storeFile(r.parts.get("thumbnail").data, ".jpg"));
                videos(myId).add(video);
                return ok(video);
            }
            case "POST /v1/message/uploadVideo":
                return messageMedia(r, myId, "video_id", "video", ".mp4");
            case "POST /v1/message/uploadAudio": {
                JsonObject audio = new JsonObject();
                audio.addProperty("id", r.param("audio_id"));
                audio.addProperty("audio_url", storeFile(r.parts.get("audio").data, ".m4a"));
                return ok(audio);
            }
            case "POST /v1/heartbeat":
                if (r.param("long") != null) {
                    me.addProperty("long", Double.parseDouble(r.param("long")));
                    me.addProperty("lat", Double.parseDouble(r.param("lat")));
                }
                me.addProperty("connection_status", 1);
                me.addProperty("online_date", format(new Date()));
                return ok(null);
        }
        if (route.startsWith("DELETE /v1/userPhoto/")) {
            JsonObject photo = photo(myId, p[2]);
            if (photo == null) {
                return fail(404, "Unknown photo");
            }
            photos(myId).remove(photo);
            refreshProfilePhoto(myId);
            return ok(photo);
        }
        if (route.startsWith("DELETE /v1/userVideo/")) {
            for (JsonObject video : videos(myId)) {
                if (video.get("id").getAsString().equals(p[2])) {
                    videos(myId).remove(video);
                    return ok(video);
                }
            }
            return fail(404, "Unknown video");
        }
        if (p.length >= 3 && p[0].equals("v1") && p[1].equals("users")) {
            String otherId = p[2];
            if (p.length == 4 && p[3].equals("reportPhoto")) {
                return report("photo", myId, otherId, null);
            }
            JsonObject other = users.get(otherId);
            if (other == null) {
                return fail(404, "Unknown member");
            }
            if (p.length == 3 && r.method.equals("GET")) {
                return ok(view(other, myId));
            }
            switch (p.length == 4 ? p[3] : "") {
                case "report":
                    return report("member " + r.param("reason_id") + " " + r.param("message"), myId, otherId, null);
                case "favorite": {
                    boolean favorite = "1".equals(r.param("is_favorite"));
                    boolean added = favorite && favorites(myId).add(otherId);
                    if (!favorite) {
                        favorites(myId).remove(otherId);
                    }
                    if (added) {
                        publish("user_favorite_" + otherId, notice(13, me));
                    }
                    JsonObject data = new JsonObject();
                    data.addProperty("is_favorite", favorite ? 1 : 0);
                    data.addProperty("label", favorite ? "favorite" : "unfavorite");
                    return ok(data);
                }
                case "flirt": {
                    flirts(myId).put(otherId, new Date());
                    return ok(label(true, "flirt"));
                }
                case "block": {
                    boolean blocked = "1".equals(r.param("is_blocked"));
                    if (blocked) {
                        blocks(myId).add(otherId);
                    } else {
                        blocks(myId).remove(otherId);
                    }
                    JsonObject data = new JsonObject();
                    data.addProperty("user_id", otherId);
                    data.addProperty("is_blocked", blocked ? 1 : 0);
                    data.addProperty("is_blocked_me", blocks(otherId).contains(myId) ? 1 : 0);
                    return ok(data);
                }
            }
        }
        return null;
    }

    // region Sign-up

    /** The session token: a query parameter, or in the JSON body of v3/index. */
    private static String token(Request r) {
        if (r.query.containsKey("api_token") || !r.bodyText().startsWith("{")) {
            return r.query.get("api_token");
        }
        JsonElement token = new JsonParser().parse(r.bodyText()).getAsJsonObject().get("api_token");
        return token == null ? null : token.getAsString();
    }

    private void issueCode(String countryCode, String phoneNumber) {
        String code = String.format(Locale.US, "%04d", random.nextInt(10000));
        codes.put(countryCode + ":" + phoneNumber, code);
        System.out.println("[RestBackend] verification code for +" + countryCode + " " + phoneNumber + ": " + code);
    }

    /**
     * A right code signs the number in: a new account for a new number on sign-up, or the
     * user's new number when changing it. The reply holds a new session token.
     */
    private Reply verify(Request r, JsonObject changing) {
        String countryCode = r.param("country_code"), phoneNumber = r.param("phone_number");
        String code = codes.get(countryCode + ":" + phoneNumber);
        if (code == null || !code.equals(r.param("verification_code"))) {
            return fail(422, "Wrong verification code");
        }
        codes.remove(countryCode + ":" + phoneNumber);
        JsonObject user = changing;
        boolean isNew = false;
        if (user == null) {
            for (JsonObject u : users.values()) {
                if (phoneNumber.equals(string(u, "phone_number")) && countryCode.equals(string(u, "country_code"))) {
                    user = u;
                }
            }
        }
        if (user == null) {
            isNew = true;
            user = new JsonObject();
            user.addProperty("id", UUID.randomUUID().toString());
            user.addProperty("connection_status", 1);
            user.addProperty("online_date", format(new Date()));
            users.put(id(user), user);
        }
        user.addProperty("country_code", countryCode);
        user.addProperty("phone_number", phoneNumber);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, id(user));
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("new_user", isNew ? "1" : "0");
        return ok(data);
    }

    // endregion

    // region Members

    private static final String[] EDITABLE = {"nickname", "biography", "birth_date", "height", "weight", "corpulence",
            "ethnicity", "hair_color", "hair_type", "eye_color", "hairiness", "beard_type", "community",
            "sexual_orientation", "sexual_preferences", "sex_size", "circumcision", "ssr", "hiv_status",
            "notifications_enabled", "is_location_masked"};

    private void update(JsonObject user, JsonObject changes) {
        for (String field : EDITABLE) {
            if (changes.has(field)) {
                user.add(field, changes.get(field));
            }
        }
    }

    /** A member as another user sees it: with the favourite and block flags between them. */
    private JsonObject view(JsonObject user, String viewerId) {
        JsonObject copy = copy(user);
        String id = id(user);
        copy.addProperty("is_favorite", favorites(viewerId).contains(id));
        copy.addProperty("is_blocked", blocks(viewerId).contains(id));
        copy.addProperty("is_blocked_me", blocks(id).contains(viewerId));
        Date flirt = flirts(viewerId).get(id);
        if (flirt != null) {
            copy.addProperty("last_flirt", format(flirt));
        }
        return copy;
    }

    /** The members a user can see, filtered by the request's filters: not the user, no blocks. */
    private List<JsonObject> members(String myId, Request r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : users.values()) {
            String id = id(u);
            if (!id.equals(myId) && !blocks(myId).contains(id) && !blocks(id).contains(myId) && u.has("nickname")) {
                list.add(u);
            }
        }
        return filter(list, r);
    }

    private List<JsonObject> visitorsList(String myId) {
        List<JsonObject> list = new ArrayList<>();
        for (String id : visitors(myId).keySet()) {
            if (users.containsKey(id) && !blocks(myId).contains(id)) {
                list.add(users.get(id));
            }
        }
        return list;
    }

    /** Applies Filters.getFiltersMap's parameters. */
    private List<JsonObject> filter(List<JsonObject> list, Request r) {
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject u : list) {
            if ("1".equals(r.param("connection_status")) && number(u, "connection_status") != 1) continue;
            if ("1".equals(r.param("photos_only")) && !u.has("photo")) continue;
            if (r.param("min_age") != null && string(u, "birth_date") != null
                    && string(u, "birth_date").compareTo(unwrap(r.param("min_age"))) > 0) continue;
            if (r.param("max_age") != null && string(u, "birth_date") != null
                    && string(u, "birth_date").compareTo(unwrap(r.param("max_age"))) < 0) continue;
            if (!inRange(u, "height", r)) continue;
            if (!inRange(u, "weight", r)) continue;
            boolean matches = true;
            for (String field : new String[]{"corpulence", "ethnicity", "hair_color", "hair_type", "eye_color",
                    "hairiness", "beard_type", "sexual_orientation", "sexual_preferences", "sex_size", "circumcision"}) {
                if (r.param(field) != null && !list(r.param(field)).contains(number(u, field))) {
                    matches = false;
                }
            }
            if (r.param("community") != null) {
                List<Integer> wanted = list(r.param("community"));
                List<Integer> has = u.has("community") ? list(string(u, "community")) : new ArrayList<Integer>();
                has.retainAll(wanted);
                matches &= !has.isEmpty();
            }
            if (r.param("ssr") != null && number(u, "ssr") != 1) {
                matches = false;
            }
            if (matches) {
                kept.add(u);
            }
        }
        return kept;
    }

    private static boolean inRange(JsonObject u, String field, Request r) {
        String min = r.param("min_" + field), max = r.param("max_" + field);
        int value = number(u, field);
        return (min == null || value >= Integer.parseInt(unwrap(min))) && (max == null || value <= Integer.parseInt(unwrap(max)));
    }

    private static String unwrap(String value) {
        return value.replace("[", "").replace("]", "");
    }

    private static List<Integer> list(String value) {
        List<Integer> list = new ArrayList<>();
        for (String item : unwrap(value).split(",")) {
            if (!item.trim().isEmpty()) {
                list.add(Integer.parseInt(item.trim()));
            }
        }
        return list;
    }

    private JsonArray pageOf(List<JsonObject> list, int page, String viewerId) {
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * pageSize; i < Math.min(list.size(), page * pageSize); i++) {
            data.add(view(list.get(i), viewerId));
        }
        return data;
    }

    private int lastPage(List<JsonObject> list) {
        return Math.max(1, (list.size() + pageSize - 1) / pageSize);
    }

    private Reply page(List<JsonObject> list, Request r, String viewerId) {
        int page = Integer.parseInt(r.query.getOrDefault("page", "1"));
        JsonObject reply = envelope(200, pageOf(list, page, viewerId));
        reply.addProperty("current_page", page);
        reply.addProperty("last_page", lastPage(list));
        return Reply.json(reply);
    }

    /** The three grids in one: a page of members, and the user's favourites and visitors. */
    private Reply index(Request r, JsonObject me) {
        String myId = id(me);
        int page = Integer.parseInt(r.query.getOrDefault("page", "1"));
        List<JsonObject> members = members(myId, r);
        JsonObject users = new JsonObject();
        users.add("data", pageOf(members, page, myId));
        users.addProperty("current_page", page);
        users.addProperty("last_page", lastPage(members));
        List<JsonObject> favoriteList = new ArrayList<>();
        for (String id : favorites(myId)) {
            if (this.users.containsKey(id)) {
                favoriteList.add(this.users.get(id));
            }
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("currentPage", page);
        pagination.addProperty("numberOfPages", lastPage(members));
        JsonObject inner = new JsonObject();
        inner.add("users", users);
        inner.add("favorites", pageOf(filter(favoriteList, r), 1, myId));
        inner.add("visitors", pageOf(filter(visitorsList(myId), r), 1, myId));
        inner.add("pagination", pagination);
        JsonObject data = new JsonObject();
        data.add("data", inner);
        return ok(data);
    }

    private Reply visit(JsonObject me, String memberId) {
        if (!users.containsKey(memberId)) {
            return fail(404, "Unknown member");
        }
        visitors(memberId).remove(id(me));
        LinkedHashMap<String, Date> newestFirst = new LinkedHashMap<>();
        newestFirst.put(id(me), new Date());
        newestFirst.putAll(visitors(memberId));
        visitors.put(memberId, newestFirst);
        publish("user_visitor_" + memberId, notice(12, me));
        return ok(label(true, "visit"));
    }

    private Reply report(String what, String from, String about, String by) {
        Map<String, String> report = new HashMap<>();
        report.put("what", what);
        report.put("from", from);
        report.put("about", about);
        report.put("by", by);
        reports.add(report);
        return ok(null);
    }

    /** A visitor (12), favourite (13) or moderation (8) notice, as a chat message's pn_other. */
    private JsonObject notice(int type, JsonObject from) {
        JsonObject message = new JsonObject();
        message.addProperty("id", UUID.randomUUID().toString());
        message.addProperty("type_id", type);
        message.addProperty("sender_id", from == null ? "00000000-0000-0000-0000-000000000000" : id(from));
        message.addProperty("nickname", from == null ? "" : string(from, "nickname"));
        message.addProperty("message", "");
        if (from != null && from.has("profile_image")) {
            message.add("profile_photo_url", from.get("profile_image"));
        }
        message.addProperty("timestamp", System.currentTimeMillis());
        return message;
    }

    private void publish(String channel, JsonObject message) {
        if (pubnub != null) {
            JsonObject payload = new JsonObject();
            payload.add("pn_other", message);
            pubnub.publish(channel, payload);
        }
    }

    // endregion

    // region Media

    private JsonObject newPhoto(String id, String url, String status) {
        JsonObject photo = new JsonObject();
        photo.addProperty("id", id);
        photo.addProperty("url", url);
        photo.addProperty("status", status);
        photo.addProperty("is_profile_photo", false);
        return photo;
    }

    private void addPhoto(String userId, JsonObject photo, boolean profile) {
        photos(userId).removeIf(other -> other.get("id").getAsString().equals(photo.get("id").getAsString()));
        if (profile || photos(userId).isEmpty()) {
            for (JsonObject other : photos(userId)) {
                other.addProperty("is_profile_photo", false);
            }
            photo.addProperty("is_profile_photo", true);
        }
        photos(userId).add(photo);
        refreshProfilePhoto(userId);
    }

    /** The user's photo is the profile photo; its URL is the profile image once it is public. */
    private void refreshProfilePhoto(String userId) {
        JsonObject user = users.get(userId);
        if (user == null) {
            return;
        }
        user.remove("photo");
        user.remove("profile_image");
        for (JsonObject photo : photos(userId)) {
            if (photo.get("is_profile_photo").getAsBoolean()) {
                user.add("photo", copy(photo));
                if (photo.get("status").getAsString().equals("public")) {
                    user.add("profile_image", photo.get("url"));
                }
            }
        }
    }

    private JsonObject photo(String userId, String photoId) {
        for (JsonObject photo : photos(userId)) {
            if (photo.get("id").getAsString().equals(photoId)) {
                return photo;
            }
        }
        return null;
    }

    private JsonObject newVideo(String userId, String id, String url, String thumbnail) {
        JsonObject video = new JsonObject();
        video.addProperty("id", id);
        video.addProperty("user_id", userId);
        video.addProperty("video_url", url);
        video.addProperty("thumbnail_url", thumbnail);
        video.addProperty("created_at", format(new Date()));
        return video;
    }

    /**
     * A photo or video sent in a chat: the uploaded file, or, with no file, the sender's own
     * stored media of that id (private media are sent by id).
     */
    private Reply messageMedia(Request r, String myId, String idField, String fileField, String extension) {
        String id = r.param(idField);
        boolean video = fileField.equals("video");
        if (r.parts.get(fileField) == null) {
            if (video) {
                for (JsonObject stored : videos(myId)) {
                    if (stored.get("id").getAsString().equals(id)) {
                        return ok(stored);
                    }
                }
                return fail(404, "Unknown video");
            }
            JsonObject stored = photo(myId, id);
            return stored == null ? fail(404, "Unknown photo") : ok(stored);
        }
        String url = storeFile(r.parts.get(fileField).data, extension);
        if (video) {
            return ok(newVideo(myId, id, url, storeFile(r.parts.get("thumbnail").data, ".jpg")));
        }
        return ok(newPhoto(id, url, "public"));
    }

    private String storeFile(byte[] data, String extension) {
        String name = UUID.randomUUID() + extension;
        files.put(name, data);
        return url() + "files/" + name;
    }

    private static String contentType(String name) {
        return name.endsWith(".jpg") ? "image/jpeg" : name.endsWith(".png") ? "image/png" : name.endsWith(".mp4")
                ? "video/mp4" : name.endsWith(".m4a") ? "audio/mp4" : "application/octet-stream";
    }

    // endregion

    // region Replies and state

    private static JsonObject envelope(int code, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", code == 200 ? "success" : "error");
        reply.addProperty("status_code", code);
        reply.add("data", data == null ? JsonNull.INSTANCE : data);
        return reply;
    }

    private static Reply ok(JsonElement data) {
        return Reply.json(envelope(200, data));
    }

    private static Reply fail(int code, String error) {
        JsonObject reply = envelope(code, null);
        JsonArray errors = new JsonArray();
        errors.add(new JsonPrimitive(error));
        reply.add("errors", errors);
        return Reply.json(reply);
    }

    private static JsonObject label(boolean success, String label) {
        JsonObject data = new JsonObject();
        data.addProperty("success", success);
        data.addProperty("label", label);
        return data;
    }

    static String format(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static JsonObject copy(JsonObject object) {
        return new JsonParser().parse(object.toString()).getAsJsonObject();
    }

    private static String id(JsonObject user) {
        return user.get("id").getAsString();
    }

    private static String string(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString() : null;
    }

    private static int number(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsInt() : 0;
    }

    private List<JsonObject> photos(String userId) {
        return photos.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    private List<JsonObject> videos(String userId) {
        return videos.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    private LinkedHashMap<String, Date> visitors(String userId) {
        return visitors.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    private Set<String> favorites(String userId) {
        return favorites.computeIfAbsent(userId, k -> new HashSet<>());
    }

    private Set<String> blocks(String userId) {
        return blocks.computeIfAbsent(userId, k -> new HashSet<>());
    }

    private Map<String, Date> flirts(String userId) {
        return flirts.computeIfAbsent(userId, k -> new HashMap<>());
    }

    // endregion
}
