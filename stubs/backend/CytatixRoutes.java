package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the campaign SDK's server (com.cytatix.sdk): devices, their settings, the campaign
 * library (accounts with their campaigns and categories), send instances ("slugs"), the event queue and
 * the trace upload, and the images they name. The library and images are what a test (or the start)
 * puts here; everything posted is kept and read back. State is kept for the whole run, whichever
 * server instance the SDK reaches.
 */
public final class CytatixRoutes {

    private static final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private static final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    private static final Map<String, String> settings = new LinkedHashMap<>();
    private static final Map<String, String> slugs = new HashMap<>();
    private static final Map<String, byte[]> images = new HashMap<>();
    private static final List<JsonObject> events = new ArrayList<>();
    private static final List<String> traces = new ArrayList<>();
    private static int nextId = 1;

    private CytatixRoutes() {
    }

    static void register(BackendServer s) {
        s.route("POST", "/devices", r -> {
            synchronized (CytatixRoutes.class) {
                JsonObject device = r.json();
                device.addProperty("id", "d" + nextId);
                device.addProperty("registration_token", "tok" + nextId++ + Long.toHexString(System.nanoTime()));
                devices.put(device.get("registration_token").getAsString(), device);
                return BackendServer.Reply.json(200, device);
            }
        });
        s.route("GET", "/devices/configure", r -> known(r) ? BackendServer.Reply.json(200, settingsJson()) : unknown());
        s.route("GET", "/campaigns", r -> known(r) ? BackendServer.Reply.json(200, library()) : unknown());
        s.route("POST", "/categories", r -> known(r) ? BackendServer.Reply.json(200, categories()) : unknown());
        s.route("POST", "/actions", r -> {
            if (!known(r)) {
                return unknown();
            }
            synchronized (CytatixRoutes.class) {
                for (JsonElement event : JsonParser.parseString(r.body).getAsJsonArray()) {
                    events.add(event.getAsJsonObject());
                }
            }
            return BackendServer.Reply.json(201, new JsonObject());
        });
        s.route("POST", "/devices/log", r -> {
            synchronized (CytatixRoutes.class) {
                traces.add(r.body);
            }
            return BackendServer.Reply.json(201, new JsonObject());
        });
        s.route("POST", "/slugs", r -> BackendServer.Reply.json(201, slug(newSlug())));
        s.route("PUT", "/slugs/{id}", r -> {
            synchronized (CytatixRoutes.class) {
                slugs.put(r.params.get("id"), r.body);
            }
            JsonObject reply = slug(r.params.get("id"));
            reply.addProperty("next", newSlug());
            return BackendServer.Reply.json(200, reply);
        });
        s.route("GET", "/slugs/{id}", r -> {
            synchronized (CytatixRoutes.class) {
                String content = slugs.get(r.params.get("id"));
                if (content == null) {
                    return BackendServer.Reply.error(404, "not_found", "no such send instance");
                }
                JsonObject reply = slug(r.params.get("id"));
                reply.addProperty("content", content);
                return BackendServer.Reply.json(200, reply);
            }
        });
        s.route("GET", "/images/{name}", r -> {
            byte[] image;
            synchronized (CytatixRoutes.class) {
                image = images.get(r.params.get("name"));
            }
            return image == null ? BackendServer.Reply.error(404, "not_found", "no such image")
                    : new BackendServer.Reply(200, "image/png", image);
        });
    }

    /** Puts an account (with its "campaigns" and "categories") into the library, replacing one of the same id. */
    public static synchronized void putAccount(JsonObject account) {
        accounts.put(account.get("id").getAsString(), account);
    }

    public static synchronized void putSetting(String key, String value) {
        settings.put(key, value);
    }

    /** Serves the bytes at /images/{name}. */
    public static synchronized void putImage(String name, byte[] png) {
        images.put(name, png);
    }

    /** The events the SDK has posted, oldest first. */
    public static synchronized List<JsonObject> events() {
        return new ArrayList<>(events);
    }

    public static synchronized int registeredDevices() {
        return devices.size();
    }

    /** Forgets everything (a new run of the server). */
    public static synchronized void reset() {
        devices.clear();
        accounts.clear();
        settings.clear();
        slugs.clear();
        images.clear();
        events.clear();
        traces.clear();
    }

    private static synchronized boolean known(BackendServer.Request r) {
        String token = r.header("X-Device-Token");
        return token != null && devices.containsKey(token);
    }

    private static BackendServer.Reply unknown() {
        return BackendServer.Reply.error(401, "unknown_device", "register the device first");
    }

    private static synchronized JsonObject settingsJson() {
        JsonObject json = new JsonObject();
        settings.forEach(json::addProperty);
        return json;
    }

    private static synchronized JsonArray library() {
        JsonArray list = new JsonArray();
        accounts.values().forEach(list::add);
        return list;
    }

    private static synchronized JsonArray categories() {
        Map<String, JsonObject> byName = new LinkedHashMap<>();
        for (JsonObject account : accounts.values()) {
            if (account.has("categories")) {
                for (JsonElement category : account.getAsJsonArray("categories")) {
                    byName.putIfAbsent(category.getAsJsonObject().get("name").getAsString(), category.getAsJsonObject());
                }
            }
        }
        JsonArray list = new JsonArray();
        byName.values().forEach(list::add);
        return list;
    }

    private static synchronized String newSlug() {
        String id = "s" + Integer.toString(nextId++, 36);
        return id;
    }

    private static JsonObject slug(String id) {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        return json;
    }
}
