package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The backend stand-in's carrier side of the "Go" SIM: the SIMs the carrier has issued (serial,
 * activation code, data balance), their activation, status, balance and the resending of a
 * SIM's code, in memory. Errors carry the codes the app handles (EXPIRED_CODE, NON_EXISTENT_CODE,
 * MISMATCH, ALREADY_ACTIVATED, TOO_MANY_ATTEMPTS). Which SIMs exist, and when one expires, is what a
 * test puts here (the start puts none); an expired SIM reads back expired and is not activated.
 */
public final class MvnoRoutes {

    static final int MAX_FAILED_ATTEMPTS = 3;

    /** One issued SIM. */
    static final class Sim {
        final String serial;
        final String code;
        volatile boolean active;
        volatile String owner;
        volatile double dataBalance;
        volatile long balanceDate = System.currentTimeMillis();
        volatile int failedAttempts;
        volatile String codeSentTo;
        volatile long expiresAt; // 0: no expiry

        Sim(String serial, String code, double dataBalance) {
            this.serial = serial;
            this.code = code;
            this.dataBalance = dataBalance;
        }
    }

    static final Map<String, Sim> SIMS = new ConcurrentHashMap<>();

    private MvnoRoutes() {
    }

    /** The carrier issues a SIM with its activation code and data balance (GB). */
    public static void issueSim(String serial, String code, double dataBalance) {
        SIMS.put(serial, new Sim(serial, code, dataBalance));
    }

    /** The SIM's data balance changes at the carrier (use or top-up). */
    public static void setDataBalance(String serial, double dataBalance) {
        Sim sim = SIMS.get(serial);
        sim.dataBalance = dataBalance;
        sim.balanceDate = System.currentTimeMillis();
    }

    /** The SIM expires at that time (milliseconds since the epoch). */
    public static void setExpiry(String serial, long expiresAt) {
        SIMS.get(serial).expiresAt = expiresAt;
    }

    static boolean expired(Sim sim) {
        return sim.expiresAt > 0 && System.currentTimeMillis() >= sim.expiresAt;
    }

    /** The address the SIM's code was last sent to, or null. */
    public static String codeSentTo(String serial) {
        Sim sim = SIMS.get(serial);
        return sim == null ? null : sim.codeSentTo;
    }

    static JsonObject status(Sim sim) {
        JsonObject status = new JsonObject();
        status.addProperty("simsn", sim.serial);
        status.addProperty("status", sim.active ? 0 : 2); // the app's code statuses: 0 ACTIVE, 2 INACTIVE
        status.addProperty("expired", expired(sim));
        return status;
    }

    public static void register(BackendServer server) {
        server.route("POST", "/mvno/simcards/activations", request -> {
            String userId = AccountRoutes.userIdOf(request);
            if (userId == null) {
                return BackendServer.Reply.error(401, "unauthorized", "no valid ticket");
            }
            JsonObject body = request.json();
            String code = body.has("code") ? body.get("code").getAsString() : "";
            Sim sim = SIMS.get(body.has("simSerialNumber") ? body.get("simSerialNumber").getAsString() : "");
            if (sim == null) {
                return BackendServer.Reply.error(404, "UNKNOWN_SIM", "no such SIM");
            }
            synchronized (sim) {
                if (expired(sim)) {
                    return BackendServer.Reply.error(410, "EXPIRED_CODE", "SIM expired");
                }
                if (sim.active) {
                    return BackendServer.Reply.error(409, "ALREADY_ACTIVATED", "SIM already active");
                }
                if (sim.failedAttempts >= MAX_FAILED_ATTEMPTS) {
                    return BackendServer.Reply.error(429, "TOO_MANY_ATTEMPTS", "too many wrong codes");
                }
                if (!sim.code.equalsIgnoreCase(code)) {
                    sim.failedAttempts++;
                    boolean otherSims = SIMS.values().stream().anyMatch(other -> other.code.equalsIgnoreCase(code));
                    return otherSims ? BackendServer.Reply.error(400, "MISMATCH", "code of another SIM")
                            : BackendServer.Reply.error(404, "NON_EXISTENT_CODE", "no such code");
                }
                sim.active = true;
                sim.owner = userId;
                return BackendServer.Reply.json(200, status(sim));
            }
        });
        server.route("GET", "/mvno/simcards/{serial}", request -> {
            Sim sim = SIMS.get(request.params.get("serial"));
            return sim == null ? BackendServer.Reply.error(404, "UNKNOWN_SIM", "no such SIM") : BackendServer.Reply.json(200, status(sim));
        });
        server.route("GET", "/mvno/simcards/{serial}/balances", request -> {
            Sim sim = SIMS.get(request.params.get("serial"));
            if (sim == null || sim.owner == null || !sim.owner.equals(AccountRoutes.userIdOf(request))) {
                return BackendServer.Reply.error(403, "forbidden", "not the SIM's account");
            }
            JsonObject balance = new JsonObject();
            balance.addProperty("balanceType", "DATA");
            balance.addProperty("currencyType", "GB");
            balance.addProperty("creditType", "PLAN");
            balance.addProperty("value", sim.dataBalance);
            balance.addProperty("createdDate", sim.balanceDate);
            balance.addProperty("lastModifiedDate", sim.balanceDate);
            JsonArray balances = new JsonArray();
            balances.add(balance);
            JsonObject embedded = new JsonObject();
            embedded.add("balances", balances);
            JsonObject reply = new JsonObject();
            reply.add("_embedded", embedded);
            return BackendServer.Reply.json(200, reply);
        });
        server.route("POST", "/mvno/simcards/{serial}/codes", request -> {
            Sim sim = SIMS.get(request.params.get("serial"));
            String email = request.json().has("email") ? request.json().get("email").getAsString() : "";
            if (sim == null || email.isEmpty()) {
                return BackendServer.Reply.error(404, "UNKNOWN_SIM", "no such SIM or address");
            }
            sim.codeSentTo = email;
            return BackendServer.Reply.json(201, new JsonObject());
        });
    }
}
