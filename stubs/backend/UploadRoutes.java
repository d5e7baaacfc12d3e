package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The backend stand-in's media uploads: a file that a signed-in user posts to /uploads (multipart, the
 * file in the part "mediaFile", its type in "mimeType") is kept byte for byte, answered with its address
 * ({"tinyUrl": ".../uploads/{name}"}) and served there.
 */
public final class UploadRoutes {

    /** A kept upload: who sent it, its type and its bytes. */
    public static final class Upload {
        public final String name;
        public final String fromJid;
        public final String mimeType;
        public final byte[] bytes;

        Upload(String name, String fromJid, String mimeType, byte[] bytes) {
            this.name = name;
            this.fromJid = fromJid;
            this.mimeType = mimeType;
            this.bytes = bytes;
        }
    }

    public static final List<Upload> UPLOADS = new ArrayList<>();

    private UploadRoutes() {
    }

    /** The parts of a multipart body by name. */
    private static Map<String, byte[]> parts(BackendServer.Request request) {
        String type = String.valueOf(request.header("Content-Type"));
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        Map<String, byte[]> parts = new HashMap<>();
        // ISO-8859-1 maps each byte to one char and back, so the file's bytes come through as they were
        for (String part : new String(request.bytes, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headersEnd > 0 && nameAt > 0 && nameAt < headersEnd) {
                String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                parts.put(name, part.substring(headersEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }

    static void register(BackendServer server) {
        server.route("POST", "/uploads", request -> {
            String jid = ConversationRoutes.jidOf(request);
            if (jid == null) {
                return BackendServer.Reply.error(401, "unauthorized", "no valid ticket");
            }
            Map<String, byte[]> parts = parts(request);
            if (!parts.containsKey("mediaFile") || !parts.containsKey("mimeType")) {
                return BackendServer.Reply.error(400, "no_media", "an upload needs mediaFile and mimeType");
            }
            String mimeType = new String(parts.get("mimeType"), StandardCharsets.UTF_8);
            Upload upload;
            synchronized (UPLOADS) {
                upload = new Upload("u" + (UPLOADS.size() + 1) + "." + mimeType.substring(mimeType.indexOf('/') + 1),
                        jid, mimeType, parts.get("mediaFile"));
                UPLOADS.add(upload);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("tinyUrl", server.url() + "/uploads/" + upload.name);
            return BackendServer.Reply.json(201, answer);
        });
        server.route("GET", "/uploads/{name}", request -> {
            synchronized (UPLOADS) {
                for (Upload upload : UPLOADS) {
                    if (upload.name.equals(request.params.get("name"))) {
                        return new BackendServer.Reply(200, upload.mimeType, upload.bytes);
                    }
                }
            }
            return BackendServer.Reply.error(404, "not_found", request.path);
        });
    }
}
