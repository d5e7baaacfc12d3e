package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Backend stand-in: the devices registered for push, per signed-in account and device id. A
 * device posted again replaces its earlier registration.
 */
public final class PushRoutes {

    /** account id -> device id -> the device as posted. */
    public static final Map<String, Map<String, JsonObject>> DEVICES = new LinkedHashMap<>();

    private PushRoutes() {
    }

    public static void register(BackendServer server) {
        server.route("POST", "/users/devices", request -> {
            String userId = AccountRoutes.userIdOf(request);
            if (userId == null) {
                return BackendServer.Reply.error(401, "unauthorized", "no valid ticket");
            }
            JsonObject device = request.json();
            if (!device.has("deviceUDID")) {
                return BackendServer.Reply.error(400, "no_device", "a device needs its id");
            }
            synchronized (DEVICES) {
                DEVICES.computeIfAbsent(userId, k -> new LinkedHashMap<>()).put(device.get("deviceUDID").getAsString(), device);
            }
            return BackendServer.Reply.json(201, device);
        });
        server.route("GET", "/users/devices", request -> {
            String userId = AccountRoutes.userIdOf(request);
            if (userId == null) {
                return BackendServer.Reply.error(401, "unauthorized", "no valid ticket");
            }
            JsonArray devices = new JsonArray();
            synchronized (DEVICES) {
                for (JsonObject device : DEVICES.getOrDefault(userId, new LinkedHashMap<>()).values()) {
                    devices.add(device);
                }
            }
            JsonObject list = new JsonObject();
            list.add("devices", devices);
            return BackendServer.Reply.json(200, list);
        });
    }
}
