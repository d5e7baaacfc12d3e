package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The backend stand-in's accounts: sign-up, tickets (sign-in), the signed-in user (with the e-mail
 * address signed up with, as its primary matchable) and password reset. Accounts and tickets live
 * in memory. Error codes are the ones the app handles: 5009 for a name already taken.
 */
public final class AccountRoutes {

    /** One account. */
    static final class Account {
        final String id = UUID.randomUUID().toString();
        final String personaId = UUID.randomUUID().toString();
        final long createdDate = System.currentTimeMillis();
        String username;
        String password;
        String country;
        String locale;
    }

    static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    static final Map<String, Account> TICKETS = new ConcurrentHashMap<>();

    private AccountRoutes() {
    }

    /** The account that the request's ticket header belongs to, or null. */
    public static String userIdOf(BackendServer.Request request) {
        Account account = account(request);
        return account == null ? null : account.id;
    }

    static Account account(BackendServer.Request request) {
        String ticket = request.header("ticket");
        return ticket == null ? null : TICKETS.get(ticket);
    }

    public static void register(BackendServer server) {
        server.route("POST", "/users", request -> {
            JsonObject body = request.json();
            String username = body.has("username") ? body.get("username").getAsString().toLowerCase() : "";
            String password = body.has("password") ? body.get("password").getAsString() : "";
            if (username.isEmpty() || password.isEmpty()) {
                return BackendServer.Reply.error(400, "5001", "username and password are required");
            }
            Account account = new Account();
            account.username = username;
            account.password = password;
            account.country = body.has("country") ? body.get("country").getAsString() : null;
            account.locale = body.has("locale") ? body.get("locale").getAsString() : null;
            if (ACCOUNTS.putIfAbsent(username, account) != null) {
                JsonObject error = new JsonObject();
                error.addProperty("code", 5009);
                return BackendServer.Reply.json(409, error);
            }
            JsonObject ok = new JsonObject();
            ok.addProperty("isSuccess", true);
            return new BackendServer.Reply(201, "application/json", ok.toString().getBytes(StandardCharsets.UTF_8))
                    .withHeader("username", username);
        });
        server.route("POST", "/tickets", request -> {
            JsonObject body = request.json();
            String username = body.has("email") ? body.get("email").getAsString().toLowerCase() : "";
            Account account = ACCOUNTS.get(username);
            if (account == null) {
                return BackendServer.Reply.error(404, "not_found", "no such user");
            }
            if (!body.has("password") || !account.password.equals(body.get("password").getAsString())) {
                return BackendServer.Reply.error(401, "unauthorized", "wrong password");
            }
            String ticket = UUID.randomUUID().toString();
            TICKETS.put(ticket, account);
            return new BackendServer.Reply(201, "text/plain", ticket.getBytes(StandardCharsets.UTF_8));
        });
        server.route("GET", "/users/me", request -> {
            Account account = account(request);
            if (account == null) {
                return BackendServer.Reply.error(401, "unauthorized", "no valid ticket");
            }
            JsonObject persona = new JsonObject();
            persona.addProperty("id", account.personaId);
            persona.addProperty("displayName", account.username);
            persona.addProperty("jid", account.id + "@chat");
            JsonArray personas = new JsonArray();
            personas.add(persona);
            JsonObject user = new JsonObject();
            user.addProperty("id", account.id);
            user.addProperty("country", account.country);
            user.addProperty("locale", account.locale);
            user.addProperty("createdDate", account.createdDate);
            user.add("personas", personas);
            user.add("primaryPersona", persona);
            user.add("entitlements", StickerRoutes.entitlementsOf(account.id));
            JsonObject email = new JsonObject();
            email.addProperty("type", "EMAIL_PRIMARY");
            email.addProperty("value", account.username);
            email.addProperty("status", "NEW");
            JsonArray matchables = new JsonArray();
            matchables.add(email);
            user.add("matchables", matchables);
            return BackendServer.Reply.json(200, user);
        });
        server.route("POST", "/passwordresets", request -> {
            String value = request.json().has("value") ? request.json().get("value").getAsString().toLowerCase() : "";
            Account account = ACCOUNTS.get(value);
            if (account == null) {
                return BackendServer.Reply.error(404, "not_found", "no account for " + value);
            }
            JsonObject reply = new JsonObject();
            JsonArray emails = new JsonArray();
            emails.add(account.username);
            reply.add("emailList", emails);
            return BackendServer.Reply.json(200, reply);
        });
        server.route("GET", "/personas", request -> {
            if (account(request) == null) {
                return BackendServer.Reply.error(401, "unauthorized", "no valid ticket");
            }
            // the persona of the account whose jid is asked for (none for an unknown jid), named as the account
            JsonArray personae = new JsonArray();
            for (Account account : ACCOUNTS.values()) {
                if ((account.id + "@chat").equalsIgnoreCase(request.query.get("jid"))) {
                    JsonObject persona = new JsonObject();
                    persona.addProperty("id", account.personaId);
                    persona.addProperty("displayName", account.username);
                    persona.addProperty("jid", account.id + "@chat");
                    personae.add(persona);
                }
            }
            JsonObject found = new JsonObject();
            found.add("personae", personae);
            JsonObject page = new JsonObject();
            page.add("_embedded", found);
            return BackendServer.Reply.json(200, page);
        });
    }
}
