package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The backend stand-in's LifeLine forms: a signed-in user submits a form, which is stored with a
 * new submission id and the status "SUBMITTED"; the user reads back the statuses of their
 * submissions. A form missing a required field is refused (400); a second form for the same
 * customer id is refused with the vendor's "already submitted" code G101 (409). The vendor's
 * processing, which moves a submission on to another status, is a test's own call.
 */
public final class LifeLineRoutes {

    static final String[] REQUIRED = {"firstName", "lastName", "sSN4", "residenceAddress1", "residenceCity", "residenceZip"};
    static final Map<String, List<JsonObject>> STATUSES = new ConcurrentHashMap<>();
    static final Map<String, JsonObject> FORMS = new ConcurrentHashMap<>();
    static final AtomicLong NEXT_ID = new AtomicLong(1000);

    private LifeLineRoutes() {
    }

    /** The last form stored for this customer id, or null. */
    public static JsonObject form(String customerId) {
        return FORMS.get(customerId);
    }

    /**
     * The vendor's processing moves the submission of this customer id to another status (e.g.
     * "REJECTED"), with the reviewer's note and the issues found, one message each.
     */
    public static void moveSubmission(String customerId, String status, String note, String... issues) {
        JsonArray list = new JsonArray();
        for (String issue : issues) {
            JsonObject error = new JsonObject();
            error.addProperty("message", issue);
            list.add(error);
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("code", status);
        payload.add("errors", list);
        for (List<JsonObject> statuses : STATUSES.values()) {
            for (JsonObject submission : statuses) {
                if (customerId.equals(submission.get("formId").getAsString())) {
                    submission.addProperty("status", status);
                    submission.addProperty("updatedDate", System.currentTimeMillis());
                    submission.addProperty("note", note);
                    submission.add("errorPayload", payload);
                }
            }
        }
    }

    static BackendServer.Reply errors(int status, String code) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        JsonArray list = new JsonArray();
        list.add(error);
        JsonObject body = new JsonObject();
        body.add("errors", list);
        return BackendServer.Reply.json(status, body);
    }

    public static void register(BackendServer server) {
        server.route("POST", "/lifeline/forms", request -> {
            String userId = AccountRoutes.userIdOf(request);
            if (userId == null) {
                return BackendServer.Reply.error(401, "unauthorized", "no valid ticket");
            }
            JsonObject form = request.json().getAsJsonObject("form");
            JsonObject order = form == null ? null : form.getAsJsonObject("orderData");
            if (order == null) {
                return errors(400, "MISSING_FORM");
            }
            for (String field : REQUIRED) {
                if (!order.has(field) || order.get(field).getAsString().isEmpty()) {
                    return errors(400, "MISSING_" + field);
                }
            }
            String customerId = form.get("customerId").getAsString();
            if (FORMS.putIfAbsent(customerId, form) != null) {
                return errors(409, "G101");
            }
            long now = System.currentTimeMillis();
            JsonObject status = new JsonObject();
            status.addProperty("createdDate", now);
            status.addProperty("updatedDate", now);
            status.addProperty("submissionId", NEXT_ID.incrementAndGet());
            status.addProperty("formId", customerId);
            status.addProperty("status", "SUBMITTED");
            STATUSES.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>()).add(status);
            JsonObject reply = new JsonObject();
            reply.addProperty("submissionId", status.get("submissionId").getAsLong());
            return BackendServer.Reply.json(201, reply);
        });
        server.route("GET", "/lifeline/statuses", request -> {
            String userId = AccountRoutes.userIdOf(request);
            if (userId == null) {
                return BackendServer.Reply.error(401, "unauthorized", "no valid ticket");
            }
            JsonArray list = new JsonArray();
            for (JsonObject status : STATUSES.getOrDefault(userId, new CopyOnWriteArrayList<>())) {
                list.add(status);
            }
            JsonObject body = new JsonObject();
            body.add("statuses", list);
            return BackendServer.Reply.json(200, body);
        });
    }
}
