package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * Stand-in for the GIF search server (an outside service): it holds a small catalogue of GIFs (title,
 * tags, view count) and answers GET /v1/gifs/trending (most viewed first) and GET /v1/gifs/search?q=
 * (the GIFs whose title words or tags hold every word asked), both with limit and offset, in the server's
 * {"data": [...]} format. The GIFs' images (GET /media/{id}/{file}: an animated-style .gif and a still
 * .png) are plain one-colour placeholders.
 */
public class GifRoutes {

    static final class Gif {
        final String id;
        final String title;
        final String[] tags;
        final int views;

        Gif(String id, String title, int views, String... tags) {
            this.id = id;
            this.title = title;
            this.views = views;
            this.tags = tags;
        }

        boolean matches(String word) {
            return Arrays.asList(title.toLowerCase(Locale.US).split(" ")).contains(word) || Arrays.asList(tags).contains(word);
        }
    }

    private final List<Gif> catalogue = new ArrayList<>();

    GifRoutes() {
        catalogue.add(new Gif("gCat1", "Cat jumps off the sofa", 5400, "cat", "jump", "funny"));
        catalogue.add(new Gif("gCat2", "Sleepy cat yawns", 1200, "cat", "sleepy", "yawn"));
        catalogue.add(new Gif("gDog1", "Dog catches a ball", 8100, "dog", "ball", "happy"));
        catalogue.add(new Gif("gDnc1", "Happy dance", 9900, "dance", "happy", "party"));
        catalogue.add(new Gif("gWav1", "Wave hello", 300, "hello", "hi", "wave"));
    }

    static void register(BackendServer s) {
        GifRoutes routes = new GifRoutes();
        s.route("GET", "/v1/gifs/trending", r -> routes.answer(r, routes.trending()));
        s.route("GET", "/v1/gifs/search", r -> routes.answer(r, routes.search(r.query.get("q"))));
        s.route("GET", "/media/{id}/{file}", routes::image);
    }

    private List<Gif> trending() {
        List<Gif> sorted = new ArrayList<>(catalogue);
        sorted.sort(Comparator.comparingInt((Gif g) -> g.views).reversed());
        return sorted;
    }

    private List<Gif> search(String q) {
        List<Gif> found = new ArrayList<>();
        String[] words = q == null ? new String[0] : q.trim().toLowerCase(Locale.US).split("\\s+");
        for (Gif gif : trending()) {
            boolean all = words.length > 0 && !words[0].isEmpty();
            for (String word : words) {
                all &= gif.matches(word);
            }
            if (all) {
                found.add(gif);
            }
        }
        return found;
    }

    private BackendServer.Reply answer(BackendServer.Request r, List<Gif> gifs) {
        int limit = r.query.containsKey("limit") ? Integer.parseInt(r.query.get("limit")) : 25;
        int offset = r.query.containsKey("offset") ? Integer.parseInt(r.query.get("offset")) : 0;
        JsonArray data = new JsonArray();
        for (int i = offset; i < gifs.size() && i < offset + limit; i++) {
            data.add(json(gifs.get(i), "http://" + r.header("Host")));
        }
        JsonObject body = new JsonObject();
        body.add("data", data);
        return BackendServer.Reply.json(200, body);
    }

    private static JsonObject json(Gif gif, String baseUrl) {
        String media = baseUrl + "/media/" + gif.id + "/";
        JsonObject json = new JsonObject();
        json.addProperty("type", "gif");
        json.addProperty("id", gif.id);
        json.addProperty("url", baseUrl + "/gifs/" + gif.id);
        json.addProperty("embed_url", baseUrl + "/embed/" + gif.id);
        json.addProperty("title", gif.title);
        json.addProperty("rating", "g");
        JsonObject images = new JsonObject();
        images.add("original", rendition(media + "giphy.gif", 240));
        images.add("original_still", rendition(media + "giphy_s.png", 240));
        images.add("fixed_width", rendition(media + "200w.gif", 200));
        images.add("fixed_width_still", rendition(media + "200w_s.png", 200));
        json.add("images", images);
        return json;
    }

    private static JsonObject rendition(String url, int size) {
        JsonObject json = new JsonObject();
        json.addProperty("url", url);
        json.addProperty("width", String.valueOf(size));
        json.addProperty("height", String.valueOf(size));
        return json;
    }

    private BackendServer.Reply image(BackendServer.Request r) throws IOException {
        String id = r.params.get("id");
        String file = r.params.get("file");
        boolean known = false;
        for (Gif gif : catalogue) {
            known |= gif.id.equals(id);
        }
        if (!known || !(file.endsWith(".gif") || file.endsWith(".png"))) {
            return BackendServer.Reply.error(404, "not_found", id + "/" + file);
        }
        String format = file.substring(file.length() - 3);
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(new Color(id.hashCode() & 0xffffff));
        g.fillRect(0, 0, 120, 120);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return new BackendServer.Reply(200, "image/" + format, out.toByteArray());
    }
}
