package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the campaign SDK's server (com.cytatix.sdk): devices, their settings, the campaign
 * library (accounts with their campaigns and categories), send instances ("slugs"), the event queue and
 * the trace upload, and the images they name. The library and images are what a test puts here (the
 * start puts none); everything posted is kept and read back. State is kept for the whole run, whichever
 * server instance the SDK reaches. The campaign screens' searches answer from small catalogues: places
 * ({@code /places/<service>}), films (favourites or not) and the theaters showing them
 * ({@code /movies}) and events ({@code /events}, the URL templates the settings hand out), each
 * within 50 km of the sender and matching every word asked.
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

    private static final double NEAR_KM = 50;
    private static final JsonArray PLACES = JsonParser.parseString("["
            + place("p1", "Blue Bottle Coffee", "cafe", "66 Mint St", "San Francisco", "CA", "94103", 37.7825, -122.4075)
            + "," + place("p2", "Ritual Coffee Roasters", "cafe", "1026 Valencia St", "San Francisco", "CA", "94110", 37.7564, -122.4214)
            + "," + place("p3", "Green Apple Books", "bookstore", "506 Clement St", "San Francisco", "CA", "94118", 37.7830, -122.4645)
            + "," + place("p4", "City Lights Books", "bookstore", "261 Columbus Ave", "San Francisco", "CA", "94133", 37.7976, -122.4066)
            + "," + place("p5", "Powell's Books", "bookstore", "1005 W Burnside St", "Portland", "OR", "97209", 45.5231, -122.6814)
            + "]").getAsJsonArray();
    private static final JsonArray MOVIES = JsonParser.parseString("["
            + "{\"id\":\"m1\",\"title\":\"The Long Tide\",\"runtime\":\"1h 52m\",\"synopsis\":\"A harbour town waits out a storm.\","
            + "\"is_favorite\":true,\"genres\":[\"Drama\"],\"theaters\":[{\"name\":\"Castro Theatre\",\"latitude\":37.7620,\"longitude\":-122.4348}]},"
            + "{\"id\":\"m2\",\"title\":\"Paper Planets\",\"runtime\":\"1h 35m\",\"synopsis\":\"Two kids build a rocket.\","
            + "\"is_favorite\":false,\"genres\":[\"Family\"],\"theaters\":[{\"name\":\"Castro Theatre\",\"latitude\":37.7620,\"longitude\":-122.4348},"
            + "{\"name\":\"Vista Theater\",\"latitude\":34.0977,\"longitude\":-118.2870}]},"
            + "{\"id\":\"m3\",\"title\":\"Night Desk\",\"runtime\":\"2h 04m\",\"synopsis\":\"A newsroom on election night.\","
            + "\"is_favorite\":true,\"genres\":[\"Thriller\"],\"theaters\":[{\"name\":\"Vista Theater\",\"latitude\":34.0977,\"longitude\":-118.2870}]}"
            + "]").getAsJsonArray();
    private static final JsonArray EVENTS = JsonParser.parseString("["
            + event("e1", "SF Jazz Festival", "2030-06-14T19:30:00", "Kamasi Trio", "SFJAZZ Center", "201 Franklin St", 37.7763, -122.4214)
            + "," + event("e2", "Golden Gate Rock Night", "2030-07-02T20:00:00", "The Fog Horns", "The Fillmore", "1805 Geary Blvd", 37.7840, -122.4330)
            + "," + event("e3", "Jazz Brunch", "2030-07-20T11:00:00", "Bay Quartet", "Yoshi's", "510 Embarcadero W", 37.7955, -122.2797)
            + "," + event("e4", "Rose City Jazz", "2030-08-01T19:00:00", "North Quintet", "Jack London Revue", "529 SW 4th Ave", 45.5206, -122.6760)
            + "]").getAsJsonArray();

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
        s.route("GET", "/places/{service}", r -> BackendServer.Reply.json(200, results(search(PLACES, r, r.query.get("categories")))));
        s.route("GET", "/movies", r -> BackendServer.Reply.json(200, results(search(MOVIES, r, null))));
        s.route("GET", "/movies/{id}", r -> lookup(MOVIES, r.params.get("id")));
        s.route("GET", "/events", r -> BackendServer.Reply.json(200, results(search(EVENTS, r, null))));
        s.route("GET", "/events/{id}", r -> lookup(EVENTS, r.params.get("id")));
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

    /** The contents the SDK has put into send instances. */
    public static synchronized List<String> sendInstanceContents() {
        return new ArrayList<>(slugs.values());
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
        serverSettings();
        slugs.clear();
        images.clear();
        events.clear();
        traces.clear();
    }

    static {
        serverSettings();
    }

    /** The settings the server hands out itself: where the event searches go (after the SDK's base URL). */
    private static void serverSettings() {
        settings.put("ticketmaster_search_url_template", "events?lat=%LAT%&lng=%LNG%&campaign=%IM_CAMPAIGN_ID%&partner=%IM_PRIMARY_PARTNER_ID%");
        settings.put("ticketmaster_lookup_url_template", "events/%ID%?campaign=%IM_CAMPAIGN_ID%");
    }

    /**
     * The catalogue's items within NEAR_KM of the request's lat/lng (a place gets its distance,
     * in km), in one of the given categories (comma-separated; none or "All": any), whose text holds
     * every word of q.
     */
    private static List<JsonObject> search(JsonArray catalogue, BackendServer.Request r, String categories) {
        double lat = Double.parseDouble(r.query.getOrDefault("lat", "0"));
        double lng = Double.parseDouble(r.query.getOrDefault("lng", "0"));
        String q = r.query.getOrDefault("q", "").toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : catalogue) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            JsonArray spots = new JsonArray();
            if (item.has("theaters")) {
                spots = item.getAsJsonArray("theaters");
            } else {
                spots.add(item.has("venue_address") ? item.get("venue_address") : item);
            }
            double km = Double.MAX_VALUE;
            for (JsonElement spot : spots) {
                JsonObject at = spot.getAsJsonObject();
                km = Math.min(km, km(lat, lng, at.get("latitude").getAsDouble(), at.get("longitude").getAsDouble()));
            }
            boolean inCategory = categories == null || categories.isEmpty() || categories.equalsIgnoreCase("All")
                    || Arrays.asList(categories.split(",")).contains(item.get("category").getAsString());
            boolean matches = true;
            String text = text(item);
            for (String word : q.split("\\s+")) {
                matches &= text.contains(word);
            }
            if (km <= NEAR_KM && inCategory && matches) {
                if (item.has("category")) {
                    item.addProperty("distance", String.format(Locale.US, "%.1fkm", km));
                }
                found.add(item);
            }
        }
        return found;
    }

    /** The text values of an item, lower case. */
    private static String text(JsonElement element) {
        if (element.isJsonPrimitive()) {
            return element.getAsString().toLowerCase() + " ";
        }
        StringBuilder text = new StringBuilder();
        for (JsonElement child : element.isJsonArray() ? element.getAsJsonArray() : element.getAsJsonObject().asMap().values()) {
            text.append(text(child));
        }
        return text.toString();
    }

    private static BackendServer.Reply lookup(JsonArray catalogue, String id) {
        for (JsonElement item : catalogue) {
            if (item.getAsJsonObject().get("id").getAsString().equals(id)) {
                return BackendServer.Reply.json(200, results(Collections.singletonList(item.getAsJsonObject())));
            }
        }
        return BackendServer.Reply.error(404, "not_found", "no such item");
    }

    private static JsonObject results(List<JsonObject> items) {
        JsonArray list = new JsonArray();
        items.forEach(list::add);
        JsonObject reply = new JsonObject();
        reply.add("results", list);
        return reply;
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private static String place(String id, String name, String category, String address, String city, String state,
                                String postalCode, double lat, double lng) {
        return String.format(Locale.US, "{\"id\":\"%s\",\"name\":\"%s\",\"category\":\"%s\",\"address\":\"%s\",\"city\":\"%s\","
                + "\"state\":\"%s\",\"postal_code\":\"%s\",\"latitude\":%f,\"longitude\":%f}", id, name, category, address, city, state, postalCode, lat, lng);
    }

    private static String event(String id, String name, String date, String artist, String venue, String address, double lat, double lng) {
        return String.format(Locale.US, "{\"id\":\"%s\",\"name\":\"%s\",\"event_date\":\"%s\",\"venue_name\":\"%s\","
                + "\"ticket_url\":\"http://tickets.example/%s\",\"artists\":[{\"name\":\"%s\"}],"
                + "\"venue_address\":{\"name\":\"%s\",\"address\":\"%s\",\"latitude\":%f,\"longitude\":%f}}",
                id, name, date, venue, id, artist, venue, address, lat, lng);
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
