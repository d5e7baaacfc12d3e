package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The backend stand-in's calls: the call log that the voice server reports each ended call to
 * (POST /voicecalls), read back by each party (GET /voicecalls), marked read (PUT /voicecalls/{id})
 * and deleted (DELETE /voicecalls/{id}) for that party alone; and the blocked addresses
 * (POST /blocks, GET /blocks). Parties are addresses: the signed-in user is its persona's JID.
 */
public final class CallRoutes {

    /** One party of a call. */
    static final class Party {
        String jid;
        boolean isCaller;
        boolean isRead;
        boolean isDeleted;
        long created;
        long updated;
    }

    /** One call. */
    static final class VoiceCall {
        final String id = UUID.randomUUID().toString();
        String callId;
        long created;
        long updated;
        long duration;
        boolean isMissed;
        final List<Party> voiceCallParties = new ArrayList<>();
    }

    static final List<VoiceCall> CALLS = new ArrayList<>();
    static final Map<String, Set<String>> BLOCKED = new ConcurrentHashMap<>();

    private CallRoutes() {
    }

    static String jidOf(BackendServer.Request request) {
        String userId = AccountRoutes.userIdOf(request);
        return userId == null ? null : userId + "@chat";
    }

    /** The signed-in user's party of a call, or null. */
    static Party own(VoiceCall call, String jid) {
        for (Party party : call.voiceCallParties) {
            if (party.jid.equalsIgnoreCase(jid) && !party.isDeleted) {
                return party;
            }
        }
        return null;
    }

    static Party party(String jid, boolean isCaller, long created, boolean isRead) {
        Party party = new Party();
        party.jid = jid;
        party.isCaller = isCaller;
        party.isRead = isRead;
        party.created = created;
        party.updated = created;
        return party;
    }

    public static void register(BackendServer server) {
        server.route("POST", "/voicecalls", request -> {
            JsonObject body = request.json();
            VoiceCall call = new VoiceCall();
            call.callId = body.get("callId").getAsString();
            call.created = body.get("created").getAsLong();
            call.updated = System.currentTimeMillis();
            call.duration = body.get("duration").getAsLong();
            call.isMissed = body.get("missed").getAsBoolean();
            call.voiceCallParties.add(party(body.get("from").getAsString(), true, call.created, true));
            call.voiceCallParties.add(party(body.get("to").getAsString(), false, call.created, false));
            synchronized (CALLS) {
                CALLS.add(call);
            }
            return BackendServer.Reply.json(201, BackendServer.GSON.toJsonTree(call));
        });
        server.route("GET", "/voicecalls", request -> {
            String jid = jidOf(request);
            if (jid == null) {
                return BackendServer.Reply.error(401, "unauthorized", "no valid ticket");
            }
            JsonArray calls = new JsonArray();
            synchronized (CALLS) {
                for (int i = CALLS.size() - 1; i >= 0; i--) {
                    if (own(CALLS.get(i), jid) != null) {
                        calls.add(BackendServer.GSON.toJsonTree(CALLS.get(i)));
                    }
                }
            }
            JsonObject embedded = new JsonObject();
            embedded.add("voiceCalls", calls);
            JsonObject reply = new JsonObject();
            reply.add("_embedded", embedded);
            return BackendServer.Reply.json(200, reply);
        });
        server.route("PUT", "/voicecalls/{id}", request -> change(request, false));
        server.route("DELETE", "/voicecalls/{id}", request -> change(request, true));
        server.route("POST", "/blocks", request -> {
            String jid = jidOf(request);
            if (jid == null) {
                return BackendServer.Reply.error(401, "unauthorized", "no valid ticket");
            }
            JsonObject body = request.json();
            Set<String> blocked = BLOCKED.computeIfAbsent(jid, k -> ConcurrentHashMap.newKeySet());
            if (body.get("blocked").getAsBoolean()) {
                blocked.add(body.get("address").getAsString());
            } else {
                blocked.remove(body.get("address").getAsString());
            }
            return BackendServer.Reply.json(200, "{}");
        });
        server.route("GET", "/blocks", request -> {
            String jid = jidOf(request);
            if (jid == null) {
                return BackendServer.Reply.error(401, "unauthorized", "no valid ticket");
            }
            return BackendServer.Reply.json(200, BackendServer.GSON.toJsonTree(BLOCKED.getOrDefault(jid, Collections.<String>emptySet())));
        });
    }

    /** Marks read (from the body's isRead) or deletes a call, for the signed-in user's party alone. */
    static BackendServer.Reply change(BackendServer.Request request, boolean delete) {
        String jid = jidOf(request);
        if (jid == null) {
            return BackendServer.Reply.error(401, "unauthorized", "no valid ticket");
        }
        synchronized (CALLS) {
            for (VoiceCall call : CALLS) {
                Party own = call.id.equals(request.params.get("id")) ? own(call, jid) : null;
                if (own != null) {
                    if (delete) {
                        own.isDeleted = true;
                    } else {
                        own.isRead = request.json().get("isRead").getAsBoolean();
                    }
                    own.updated = System.currentTimeMillis();
                    return BackendServer.Reply.json(200, "{}");
                }
            }
        }
        return BackendServer.Reply.error(404, "not_found", "no such call");
    }
}
