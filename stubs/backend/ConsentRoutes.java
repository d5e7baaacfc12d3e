package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the consent SDK's data streams (com.sollabex.sdk.AwsUtils): a record posted to a
 * stream by a signed-in SDK user is kept, and the stream's records are read back in order.
 */
public final class ConsentRoutes {

    private ConsentRoutes() {
    }

    static void register(BackendServer s) {
        Map<String, List<JsonObject>> streams = new HashMap<>();
        s.route("POST", "/streams/{stream}", r -> {
            String auth = r.header("Authorization");
            if (auth == null || !auth.startsWith("Basic ")
                    || !new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).matches(".+:.+")) {
                return BackendServer.Reply.error(401, "unauthorized", "no stream user");
            }
            JsonObject record = JsonParser.parseString(r.body).getAsJsonObject();
            synchronized (streams) {
                streams.computeIfAbsent(r.params.get("stream"), k -> new ArrayList<>()).add(record);
            }
            return BackendServer.Reply.json(200, new JsonObject());
        });
        s.route("GET", "/streams/{stream}", r -> {
            JsonArray records = new JsonArray();
            synchronized (streams) {
                streams.getOrDefault(r.params.get("stream"), new ArrayList<>()).forEach(records::add);
            }
            return BackendServer.Reply.json(200, records);
        });
    }
}
