package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The backend stand-in's earning ledger: rewards credited to the signed-in account (amount, action,
 * type, vendor, created), in memory, read back as the ledger page that the app parses.
 */
public final class EarningRoutes {

    static final Map<String, List<JsonObject>> LEDGERS = new ConcurrentHashMap<>();

    private EarningRoutes() {
    }

    public static void register(BackendServer server) {
        server.route("POST", "/earnings/ledger", request -> {
            String userId = AccountRoutes.userIdOf(request);
            if (userId == null) {
                return BackendServer.Reply.error(401, "unauthorized", "no valid ticket");
            }
            JsonObject body = request.json();
            if (!body.has("amount") || body.get("amount").getAsDouble() <= 0) {
                return BackendServer.Reply.error(400, "4001", "a positive amount is required");
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("amount", body.get("amount").getAsDouble());
            for (String key : new String[]{"action", "type", "vendor"}) {
                if (body.has(key)) {
                    entry.addProperty(key, body.get(key).getAsString());
                }
            }
            entry.addProperty("created", System.currentTimeMillis());
            LEDGERS.computeIfAbsent(userId, id -> new CopyOnWriteArrayList<>()).add(entry);
            return BackendServer.Reply.json(201, page(userId));
        });
        server.route("GET", "/earnings/ledger", request -> {
            String userId = AccountRoutes.userIdOf(request);
            return userId == null ? BackendServer.Reply.error(401, "unauthorized", "no valid ticket")
                    : BackendServer.Reply.json(200, page(userId));
        });
    }

    private static JsonObject page(String userId) {
        JsonArray entries = new JsonArray();
        for (JsonObject entry : LEDGERS.getOrDefault(userId, new CopyOnWriteArrayList<>())) {
            entries.add(entry);
        }
        JsonObject page = new JsonObject();
        page.add("balanceLedgers", entries);
        page.addProperty("nextPage", 0);
        return page;
    }
}
