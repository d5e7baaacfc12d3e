package backend;

import com.drarino.appkit.EmAsset;
import com.drarino.appkit.EmKit;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import io.imoji.sdk.ImojiSDK;

/**
 * Stand-in for the servers of this area: the Imoji SDK stand-in's images (GET /imoji/{id}.png for
 * the Imojis that SDK holds), and the content kit's streams server and image CDN. It holds a small catalogue
 * (trigger terms, their content and its images, an advertiser's branded content, banned words)
 * and answers stream pulls with it in the kit's table format; pushed events are kept per stream and
 * topic and read back with GET /v2/streams/{type}/_events. Images are plain placeholders.
 */
public class ImojiRoutes {

    /** One piece of content: the terms that trigger it, its type ("sti", "emo", "gif"), its ad. */
    static final class Content {
        final String id;
        final String type;
        final String[] terms;
        final String adID;

        Content(String id, String type, String adID, String... terms) {
            this.id = id;
            this.type = type;
            this.adID = adID;
            this.terms = terms;
        }
    }

    private final List<Content> catalogue = new ArrayList<>();
    private final List<String> bannedWords = new ArrayList<>();
    private final Map<String, JsonObject> pushed = new HashMap<>();

    ImojiRoutes() {
        catalogue.add(new Content("piz001", "sti", null, "pizza", "slice"));
        catalogue.add(new Content("piz002", "sti", null, "pizza"));
        catalogue.add(new Content("cat001", "emo", null, "cat", "kitten"));
        catalogue.add(new Content("cof001", "sti", "ad1", "coffee"));
        bannedWords.add("heck");
    }

    static void register(BackendServer s) {
        ImojiRoutes routes = new ImojiRoutes();
        s.route("POST", "/v2/streams/{type}/_pull", routes::pull);
        s.route("POST", "/v2/streams/{type}/_push", routes::push);
        s.route("GET", "/v2/streams/{type}/_events", r -> BackendServer.Reply.json(200, routes.events(r.params.get("type"))));
        s.route("GET", "/cxp/{shard}/{file}", routes::image);
        s.route("GET", "/imoji/{file}", r -> {
            String id = r.params.get("file").replace(".png", "");
            return ImojiSDK.getInstance().hasImoji(id) ? placeholder(id.hashCode())
                    : BackendServer.Reply.error(404, "not_found", id);
        });
    }

    /** Points the Imoji images, the kit's streams server and its image CDN at the stand-in. */
    static void pointAt(String url) {
        ImojiSDK.imageBaseUrl = url;
        EmKit.getKitEnvironment().setApiUrl(url);
        EmAsset.CDN_BASE_URL = url + "/cxp/";
    }

    private BackendServer.Reply pull(BackendServer.Request r) {
        String type = r.params.get("type");
        JsonObject topics = new JsonObject();
        JsonObject reset = new JsonObject();
        reset.addProperty("ttp", 1200);
        reset.addProperty("ttl", 3600);
        if (type.equals("plaset2b")) {
            reset.add("plaset", plaset());
            topics.add("plaset-reset", reset);
        } else if (type.equals("kconf")) {
            JsonObject config = new JsonObject();
            config.addProperty("id", "kconf-1");
            JsonObject rules = new JsonObject();
            rules.add("banned_words", BackendServer.GSON.toJsonTree(bannedWords));
            config.add("con_rules", rules);
            reset.add("config", config);
            topics.add("kconf-reset", reset);
        } else {
            return BackendServer.Reply.error(404, "error", "no stream " + type);
        }
        JsonObject stream = new JsonObject();
        stream.addProperty("type", type);
        stream.addProperty("id", type + "-1");
        stream.addProperty("psx", "psx-1");
        JsonObject data = new JsonObject();
        data.add("stream", stream);
        data.add("topics", topics);
        JsonObject body = new JsonObject();
        body.addProperty("status", "ok");
        body.add("data", data);
        return BackendServer.Reply.json(200, body);
    }

    /** The catalogue as the kit's plaset tables: one trigger and one xpla per term. */
    private synchronized JsonObject plaset() {
        JsonObject triggers = table("te", "ty");
        JsonObject xplas = table("cg", "cos", "ad");
        JsonObject contents = table("ct", "cl", "ras");
        JsonObject assets = table("re", "rf", "rw", "rh", "rm", "co");
        JsonObject ads = table("av", "ca", "cl");
        JsonObject triggerSets = new JsonObject();
        Map<String, List<Content>> termContent = new HashMap<>();
        for (Content content : catalogue) {
            for (String term : content.terms) {
                termContent.computeIfAbsent(term, t -> new ArrayList<>()).add(content);
            }
            JsonArray assetIDs = new JsonArray();
            for (String format : new String[]{"thumb", "full"}) {
                String assetID = content.id + "-" + format;
                assets.add(assetID, row("png", format, "120", "120", "1", content.id));
                assetIDs.add(assetID);
            }
            JsonArray contentRow = row(content.type, "client-1");
            contentRow.add(assetIDs);
            contents.add(content.id, contentRow);
            if (content.adID != null) {
                ads.add(content.adID, row("adv-" + content.adID, "cmp-" + content.adID, "client-1"));
            }
        }
        for (Map.Entry<String, List<Content>> entry : termContent.entrySet()) {
            String term = entry.getKey();
            JsonArray contentIDs = new JsonArray();
            String adID = null;
            for (Content content : entry.getValue()) {
                contentIDs.add(content.id);
                adID = content.adID != null ? content.adID : adID;
            }
            triggers.add("tr-" + term, row("it" + term, "term"));
            JsonArray xpla = row("cg-" + term);
            xpla.add(contentIDs);
            xpla.add(adID);
            xplas.add("xp-" + term, xpla);
            JsonArray member = row("xp-" + term, "1");
            member.add(adID == null ? null : "tx-" + term);
            JsonArray members = new JsonArray();
            members.add(member);
            triggerSets.add("tr-" + term, members);
        }
        JsonObject objs = new JsonObject();
        objs.add("trs", triggers);
        objs.add("xps", xplas);
        objs.add("cos", contents);
        objs.add("ras", assets);
        objs.add("ads", ads);
        JsonObject plaset = new JsonObject();
        plaset.addProperty("id", "plaset-1");
        plaset.addProperty("gps_id", "gps-1");
        plaset.add("trigset", triggerSets);
        plaset.add("objs", objs);
        return plaset;
    }

    /** Appends the pushed rows under their stream and topic (a topic's header row is kept once). */
    private synchronized BackendServer.Reply push(BackendServer.Request r) {
        JsonObject stored = pushed.computeIfAbsent(r.params.get("type"), t -> new JsonObject());
        JsonObject topics = r.json().getAsJsonObject("topics");
        for (Map.Entry<String, JsonElement> topic : topics.entrySet()) {
            JsonArray rows = topic.getValue().getAsJsonArray();
            if (!stored.has(topic.getKey())) {
                stored.add(topic.getKey(), new JsonArray());
                stored.getAsJsonArray(topic.getKey()).add(rows.get(0));
            }
            for (int i = 1; i < rows.size(); i++) {
                stored.getAsJsonArray(topic.getKey()).add(rows.get(i));
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", "ok");
        return BackendServer.Reply.json(200, body);
    }

    private synchronized JsonObject events(String type) {
        return pushed.containsKey(type) ? pushed.get(type) : new JsonObject();
    }

    /** A placeholder image for an asset of held content, e.g. /cxp/piz/piz001-thumb.png. */
    private BackendServer.Reply image(BackendServer.Request r) throws IOException {
        String file = r.params.get("file");
        for (Content content : catalogue) {
            if (file.startsWith(content.id + "-") && file.endsWith(".png")) {
                return placeholder(content.id.hashCode());
            }
        }
        return BackendServer.Reply.error(404, "not_found", file);
    }

    /** A solid square PNG in a colour taken from the seed. */
    private static BackendServer.Reply placeholder(int seed) throws IOException {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(new Color(seed & 0xffffff));
        g.fillRect(0, 0, 120, 120);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new BackendServer.Reply(200, "image/png", out.toByteArray());
    }

    private static JsonObject table(String... header) {
        JsonObject table = new JsonObject();
        table.add("#header", row(header));
        return table;
    }

    private static JsonArray row(String... cells) {
        JsonArray row = new JsonArray();
        for (String cell : cells) {
            row.add(cell);
        }
        return row;
    }
}
