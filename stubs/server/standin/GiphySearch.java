/*
 * Stand-in for Giphy's search API (stubs/server), which can't be had here: /v1/gifs/search and
 * /v1/stickers/search with the parameters searchgiphy/service/GiphyService sends, answered from the
 * GIFs seeded in stubs/server/seed/giphy.json: those of the asked type whose title holds every
 * word of the query, paged by limit and offset. The GIF files are served back by URL.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GiphySearch extends Http {

    private final File seed;
    private final JsonArray gifs;

    public GiphySearch(int port, File seed) throws IOException {
        super(port);
        this.seed = seed;
        gifs = new JsonParser().parse(new String(Files.readAllBytes(new File(seed, "giphy.json").toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
    }

    @Override
    Reply serve(Request request) throws Exception {
        String[] path = request.path.substring(1).split("/");
        if (path.length == 2 && path[0].equals("gifs")) {
            File file = new File(seed, "giphy/" + new File(path[1]).getName());
            return file.isFile() ? new Reply(200, "image/gif", Files.readAllBytes(file.toPath())) : null;
        }
        if (path.length == 3 && path[0].equals("v1") && path[2].equals("search")) {
            return Reply.json(search(path[1].equals("stickers") ? "sticker" : "gif", request));
        }
        return null;
    }

    private JsonObject search(String type, Request request) {
        String[] words = request.query.getOrDefault("q", "").toLowerCase(Locale.US).trim().split("\\s+");
        int limit = Integer.parseInt(request.query.getOrDefault("limit", "25"));
        int offset = Integer.parseInt(request.query.getOrDefault("offset", "0"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : gifs) {
            JsonObject gif = element.getAsJsonObject();
            String title = gif.get("title").getAsString().toLowerCase(Locale.US);
            boolean matches = gif.get("type").getAsString().equals(type);
            for (String word : words) {
                matches &= title.contains(word);
            }
            if (matches) {
                found.add(gif);
            }
        }
        JsonArray data = new JsonArray();
        for (int i = offset; i < Math.min(found.size(), offset + limit); i++) {
            JsonObject gif = found.get(i);
            String url = url() + "gifs/" + gif.get("file").getAsString();
            JsonObject image = new JsonObject();
            image.addProperty("url", url);
            image.add("width", gif.get("width"));
            image.add("height", gif.get("height"));
            JsonObject images = new JsonObject();
            images.add("original", image);
            images.add("fixed_width", image);
            JsonObject item = new JsonObject();
            item.addProperty("type", type);
            item.add("id", gif.get("id"));
            item.addProperty("url", url);
            item.add("caption", gif.get("title"));
            item.add("images", images);
            data.add(item);
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("total_count", found.size());
        pagination.addProperty("count", data.size());
        pagination.addProperty("offset", offset);
        JsonObject meta = new JsonObject();
        meta.addProperty("status", 200);
        meta.addProperty("msg", "OK");
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        reply.add("pagination", pagination);
        reply.add("meta", meta);
        return reply;
    }
}
