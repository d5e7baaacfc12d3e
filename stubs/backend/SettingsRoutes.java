package backend;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The backend stand-in's settings area: the signed-in user's password change (the current password
 * must match) and crash reports, kept in memory in the order they came.
 */
public final class SettingsRoutes {

    /** The crash reports posted, as they were posted. */
    public static final List<JsonObject> CRASH_REPORTS = new CopyOnWriteArrayList<>();

    private SettingsRoutes() {
    }

    static void register(BackendServer server) {
        server.route("PUT", "/users/me/password", request -> {
            AccountRoutes.Account account = AccountRoutes.account(request);
            if (account == null) {
                return BackendServer.Reply.error(401, "unauthorized", "no valid ticket");
            }
            JsonObject body = request.json();
            String oldPassword = body.has("oldPassword") ? body.get("oldPassword").getAsString() : "";
            String newPassword = body.has("newPassword") ? body.get("newPassword").getAsString() : "";
            if (!account.password.equals(oldPassword)) {
                return BackendServer.Reply.error(403, "forbidden", "wrong current password");
            }
            if (newPassword.isEmpty()) {
                return BackendServer.Reply.error(400, "5001", "a new password is required");
            }
            account.password = newPassword;
            return BackendServer.Reply.json(200, new JsonObject());
        });
        server.route("POST", "/crashreports", request -> {
            CRASH_REPORTS.add(request.json());
            return BackendServer.Reply.json(201, new JsonObject());
        });
    }
}
