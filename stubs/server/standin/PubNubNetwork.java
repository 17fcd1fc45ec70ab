/*
 * Stand-in for the PubNub network (stubs/server), which can't be had here: the endpoints that the
 * real com.pubnub:pubnub 4.6.5 SDK calls, reached through PNConfiguration's origin with TLS off.
 * Messages published to a channel reach its subscribers' long polls and, unless published with
 * store=0, are kept for history. Timetokens are PubNub's: 100-nanosecond units since the epoch,
 * one more than the last for each message. Each device token keeps the channels it is registered
 * for push notifications on.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class PubNubNetwork extends Http {

    /** How long a subscribe long poll waits for a message before answering empty. */
    private static final long LONG_POLL_MILLIS = 20000;

    private static final class Published {
        final long timetoken;
        final String channel;
        final JsonElement payload;
        final String publisher;
        final boolean stored;

        Published(long timetoken, String channel, JsonElement payload, String publisher, boolean stored) {
            this.timetoken = timetoken;
            this.channel = channel;
            this.payload = payload;
            this.publisher = publisher;
            this.stored = stored;
        }
    }

    private final List<Published> log = new ArrayList<>();
    private final Map<String, Set<String>> push = new HashMap<>();
    private long lastTimetoken;

    public PubNubNetwork(int port) throws IOException {
        super(port);
    }

    /** The origin to give PNConfiguration.setOrigin. */
    public String origin() {
        return "127.0.0.1:" + port();
    }

    /** Publishes a message as a server would, e.g. the backend's notices. */
    public synchronized long publish(String channel, JsonElement payload) {
        return publish(channel, payload, "server", true);
    }

    private synchronized long publish(String channel, JsonElement payload, String publisher, boolean stored) {
        long timetoken = Math.max(System.currentTimeMillis() * 10000, lastTimetoken + 1);
        lastTimetoken = timetoken;
        log.add(new Published(timetoken, channel, payload, publisher, stored));
        notifyAll();
        return timetoken;
    }

    /** Every message kept for history on a channel, oldest first. */
    public synchronized List<JsonElement> stored(String channel) {
        return published(channel, true);
    }

    /** Every message published on a channel, kept or not (typing events are not), oldest first. */
    public synchronized List<JsonElement> published(String channel, boolean storedOnly) {
        List<JsonElement> messages = new ArrayList<>();
        for (Published p : log) {
            if ((p.stored || !storedOnly) && p.channel.equals(channel)) {
                messages.add(p.payload);
            }
        }
        return messages;
    }

    @Override
    Reply serve(Request request) throws Exception {
        String[] path = request.rawPath.substring(1).split("/");
        if (path.length >= 2 && path[0].equals("time")) {
            return Reply.json("[" + now() + "]");
        }
        if (path.length >= 6 && path[0].equals("publish")) {
            String channel = decodePath(path[4]);
            String message = path.length >= 7 ? decodePath(path[6]) : request.bodyText();
            boolean store = !"0".equals(request.query.get("store"));
            long timetoken = publish(channel, new JsonParser().parse(message), request.query.get("uuid"), store);
            return Reply.json("[1,\"Sent\",\"" + timetoken + "\"]");
        }
        if (path.length >= 4 && path[0].equals("v2") && path[1].equals("subscribe")) {
            List<String> channels = Arrays.asList(decodePath(path[3]).split(","));
            long since = Long.parseLong(request.query.getOrDefault("tt", "0"));
            return Reply.json(subscribe(channels, since));
        }
        if (path.length >= 6 && path[0].equals("v2") && path[1].equals("history")) {
            return Reply.json(history(decodePath(path[5]), request));
        }
        if (path.length >= 7 && path[0].equals("v2") && path[1].equals("presence")) {
            return Reply.json("{\"status\":200,\"message\":\"OK\",\"service\":\"Presence\",\"action\":\"" + path[6] + "\"}");
        }
        if (path.length >= 6 && path[0].equals("v1") && path[1].equals("push")) {
            modifyPush(decodePath(path[5]), path.length >= 7 && path[6].equals("remove"), request);
            return Reply.json("[1,\"Modified Channels\"]");
        }
        return null;
    }

    /** The channels a device token is registered for push notifications on. */
    public synchronized Set<String> pushChannels(String device) {
        return new TreeSet<>(push.getOrDefault(device, new TreeSet<String>()));
    }

    /** Adds or removes the channels the query names, or all of the device's. */
    private synchronized void modifyPush(String device, boolean removeAll, Request request) {
        Set<String> channels = push.computeIfAbsent(device, d -> new TreeSet<>());
        if (removeAll) {
            channels.clear();
        }
        if (request.query.containsKey("add")) {
            channels.addAll(Arrays.asList(request.query.get("add").split(",")));
        }
        if (request.query.containsKey("remove")) {
            channels.removeAll(Arrays.asList(request.query.get("remove").split(",")));
        }
    }

    private synchronized long now() {
        return Math.max(System.currentTimeMillis() * 10000, lastTimetoken);
    }

    /**
     * A first poll (tt 0) answers at once with the current timetoken; a later one waits for
     * messages on the channels published after its timetoken.
     */
    private synchronized JsonObject subscribe(List<String> channels, long since) throws InterruptedException {
        JsonArray messages = new JsonArray();
        long timetoken = since == 0 ? now() : since;
        long deadline = System.currentTimeMillis() + LONG_POLL_MILLIS;
        while (since != 0 && messages.size() == 0 && System.currentTimeMillis() < deadline) {
            for (Published p : log) {
                if (p.timetoken > since && channels.contains(p.channel)) {
                    JsonObject envelope = new JsonObject();
                    envelope.addProperty("a", "1");
                    envelope.addProperty("f", 0);
                    envelope.addProperty("i", p.publisher);
                    envelope.addProperty("k", "sub");
                    envelope.addProperty("c", p.channel);
                    envelope.addProperty("b", p.channel);
                    envelope.add("d", p.payload);
                    JsonObject meta = new JsonObject();
                    meta.addProperty("t", String.valueOf(p.timetoken));
                    meta.addProperty("r", 1);
                    envelope.add("p", meta);
                    messages.add(envelope);
                    timetoken = Math.max(timetoken, p.timetoken);
                }
            }
            if (messages.size() == 0) {
                wait(Math.max(1, deadline - System.currentTimeMillis()));
            }
        }
        JsonObject reply = new JsonObject();
        JsonObject meta = new JsonObject();
        meta.addProperty("t", String.valueOf(timetoken));
        meta.addProperty("r", 1);
        reply.add("t", meta);
        reply.add("m", messages);
        return reply;
    }

    /**
     * Stored messages of a channel, oldest first. Without reverse it is the newest `count` before
     * start (exclusive) and from end on; with reverse, the oldest `count` after start. A negative
     * start counts as none.
     */
    private synchronized JsonArray history(String channel, Request request) {
        int count = Integer.parseInt(request.query.getOrDefault("count", "100"));
        boolean reverse = Boolean.parseBoolean(request.query.get("reverse"));
        boolean withTimetokens = Boolean.parseBoolean(request.query.get("include_token"));
        long start = Long.parseLong(request.query.getOrDefault("start", "-1"));
        long end = Long.parseLong(request.query.getOrDefault("end", "-1"));
        List<Published> matching = new ArrayList<>();
        for (Published p : log) {
            boolean inRange = reverse ? (start < 0 || p.timetoken > start) && (end < 0 || p.timetoken <= end)
                    : (start < 0 || p.timetoken < start) && (end < 0 || p.timetoken >= end);
            if (p.stored && p.channel.equals(channel) && inRange) {
                matching.add(p);
            }
        }
        List<Published> page = reverse ? matching.subList(0, Math.min(count, matching.size()))
                : matching.subList(Math.max(0, matching.size() - count), matching.size());
        JsonArray messages = new JsonArray();
        for (Published p : page) {
            if (withTimetokens) {
                JsonObject item = new JsonObject();
                item.add("message", p.payload);
                item.addProperty("timetoken", p.timetoken);
                messages.add(item);
            } else {
                messages.add(p.payload);
            }
        }
        // An empty page carries the timetoken it was asked from (or now) as its bounds; zeros would
        // tell the SDK that storage is off.
        long none = start > 0 ? start : now();
        JsonArray reply = new JsonArray();
        reply.add(messages);
        reply.add(page.isEmpty() ? none : page.get(0).timetoken);
        reply.add(page.isEmpty() ? none : page.get(page.size() - 1).timetoken);
        return reply;
    }
}
