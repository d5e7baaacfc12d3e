package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The backend stand-in's messaging server: a message posted by a signed-in user is stored with its
 * sender and parties, and each party reads it back from /messages (those created after "since").
 */
public final class ConversationRoutes {

    public static final List<JsonObject> MESSAGES = new ArrayList<>();
    private static long lastCreated;

    private ConversationRoutes() {
    }

    /** The jid of the signed-in account of the request, or null. */
    static String jidOf(BackendServer.Request request) {
        String userId = AccountRoutes.userIdOf(request);
        return userId == null ? null : userId + "@chat";
    }

    /** Stores a message from the jid to the others, as a post of the app does; returns it. */
    public static synchronized JsonObject store(String fromJid, JsonObject body) {
        JsonObject message = new JsonObject();
        message.addProperty("id", "m" + (MESSAGES.size() + 1));
        message.addProperty("msgId", body.has("msgId") ? body.get("msgId").getAsString() : "m" + (MESSAGES.size() + 1));
        message.addProperty("fromJid", fromJid);
        for (String key : new String[]{"conversationId", "body", "mediaURL", "mediaMimeType", "mediaAssetType"}) {
            if (body.has(key) && !body.get(key).isJsonNull()) {
                message.addProperty(key, body.get(key).getAsString());
            }
        }
        // server time, strictly increasing so "since" never skips a message
        lastCreated = Math.max(lastCreated + 1, System.currentTimeMillis());
        message.addProperty("created", lastCreated);
        message.addProperty("messageType", "USER");
        JsonArray parties = new JsonArray();
        parties.add(party(fromJid, true));
        for (JsonElement to : body.getAsJsonArray("to")) {
            parties.add(party(to.getAsString(), false));
        }
        message.add("messageParties", parties);
        MESSAGES.add(message);
        return message;
    }

    private static JsonObject party(String jid, boolean sender) {
        JsonObject party = new JsonObject();
        party.addProperty("jid", jid);
        party.addProperty("isSender", sender);
        return party;
    }

    public static void register(BackendServer server) {
        server.route("POST", "/messages", request -> {
            String jid = jidOf(request);
            if (jid == null) {
                return BackendServer.Reply.error(401, "unauthorized", "no valid ticket");
            }
            JsonObject body = request.json();
            if (!body.has("to") || body.getAsJsonArray("to").size() == 0) {
                return BackendServer.Reply.error(400, "no_recipient", "a message needs a recipient");
            }
            return BackendServer.Reply.json(201, store(jid, body));
        });
        server.route("GET", "/messages", request -> {
            String jid = jidOf(request);
            if (jid == null) {
                return BackendServer.Reply.error(401, "unauthorized", "no valid ticket");
            }
            long since = request.query.containsKey("since") ? Long.parseLong(request.query.get("since")) : 0;
            JsonArray messages = new JsonArray();
            synchronized (ConversationRoutes.class) {
                for (JsonObject message : MESSAGES) {
                    boolean party = false;
                    for (JsonElement p : message.getAsJsonArray("messageParties")) {
                        party |= jid.equalsIgnoreCase(p.getAsJsonObject().get("jid").getAsString());
                    }
                    if (party && message.get("created").getAsLong() > since) {
                        messages.add(message);
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("messages", messages);
            JsonObject history = new JsonObject();
            history.add("_embedded", data);
            return BackendServer.Reply.json(200, history);
        });
    }
}
