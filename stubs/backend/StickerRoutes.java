package backend;

import com.android.vending.billing.InAppBilling;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * The backend stand-in's store: a small catalogue of sticker packs (with their sticker images) and
 * of products (sticker packs and plans), the products' translated names, free packs claimed and
 * purchases registered that the app store's billing stand-in answered paid (each order once), and
 * what each account owns, which the signed-in user's data carries.
 */
public final class StickerRoutes {

    static final long DAY = 24L * 60 * 60 * 1000;

    /** What each account owns: its entitlements, by account id. */
    static final Map<String, List<JsonObject>> OWNED = new ConcurrentHashMap<>();
    /** The order ids of the paid purchases registered (each order once, by one account). */
    static final Set<String> ORDERS = ConcurrentHashMap.newKeySet();

    private StickerRoutes() {
    }

    static JsonObject pack(String id, String code, String brand, String color, int promoSlot) {
        JsonArray urls = new JsonArray();
        urls.add("1.png");
        urls.add("2.png");
        JsonObject data = new JsonObject();
        data.addProperty("brand_id", brand.toLowerCase());
        data.addProperty("brand_name", brand);
        data.addProperty("sticker_url_prefix", "/stickers/files/" + id + "/");
        data.add("sticker_urls", urls);
        data.addProperty("sticker_url_preview", "/stickers/files/" + id + "/1.png");
        data.addProperty("store_image", "/stickers/files/" + id + "/1.png");
        data.addProperty("tray_image", "/stickers/files/" + id + "/2.png");
        data.addProperty("vendor", "gartabex");
        data.addProperty("pack_id", id);
        data.addProperty("promo_slot", promoSlot);
        data.addProperty("color", color);
        JsonObject assets = new JsonObject();
        assets.addProperty("type", "stickers");
        assets.add("data", data);
        JsonObject pack = new JsonObject();
        pack.addProperty("id", id);
        pack.addProperty("code", code);
        pack.add("assets", assets);
        return pack;
    }

    static JsonObject product(String id, String name, String description, String price, boolean recurring, String period,
                              String promo, String skuId, String code) {
        JsonObject entitlement = new JsonObject();
        entitlement.addProperty("skuId", skuId);
        entitlement.addProperty("code", code);
        JsonArray entitlements = new JsonArray();
        entitlements.add(entitlement);
        JsonObject product = new JsonObject();
        product.addProperty("productId", id);
        product.addProperty("externalProductId", "sku." + id);
        product.addProperty("name", name);
        product.addProperty("description", description);
        product.addProperty("displayPrice", new BigDecimal(price));
        product.addProperty("currency", "USD");
        product.addProperty("productType", "NONCONSUMABLE");
        product.addProperty("recurring", recurring);
        product.addProperty("productBillingPeriod", period);
        product.addProperty("promoStatus", promo);
        product.add("productEntitlements", entitlements);
        return product;
    }

    static final List<JsonObject> PACKS = new ArrayList<>();
    static final List<JsonObject> PRODUCTS = new ArrayList<>();

    static {
        PACKS.add(pack("smiles", "stickers.smiles", "Smiles", "FFC107", 1));
        PACKS.add(pack("cats", "stickers.cats", "Cats", "8D6E63", 2));
        PACKS.add(pack("dogs", "stickers.dogs", "Dogs", "4CAF50", 3));
        PRODUCTS.add(product("pack.smiles", "Smiles", "Smiling faces", "0", false, null, null, "smiles", "stickers.smiles"));
        PRODUCTS.add(product("pack.cats", "Cats", "Cats being cats", "0.99", false, null, null, "cats", "stickers.cats"));
        PRODUCTS.add(product("pack.dogs", "Dogs", "Dogs at play", "0", false, null, null, "dogs", "stickers.dogs"));
        PRODUCTS.add(product("plan.unlimited", "Unlimited Calling", "Call any number", "4.99", true, "MONTH", "best value",
                "plan.unlimited", "unlimited.calling"));
        PRODUCTS.add(product("plan.noads", "No Ads", "The app without ads", "1.99", false, null, null, "plan.noads", "ads.free"));
    }

    static JsonObject productById(String productId) {
        for (JsonObject product : PRODUCTS) {
            if (product.get("productId").getAsString().equals(productId)) {
                return product;
            }
        }
        return null;
    }

    /** The product that sells the pack. */
    static JsonObject productOfSku(String packId) {
        for (JsonObject product : PRODUCTS) {
            for (JsonElement e : product.getAsJsonArray("productEntitlements")) {
                if (e.getAsJsonObject().get("skuId").getAsString().equals(packId)) {
                    return product;
                }
            }
        }
        return null;
    }

    /** Gives the account the product's entitlements. */
    static void grant(String userId, JsonObject product) {
        List<JsonObject> owned = OWNED.computeIfAbsent(userId, id -> new ArrayList<>());
        long now = System.currentTimeMillis();
        boolean monthly = "MONTH".equals(product.has("productBillingPeriod") && !product.get("productBillingPeriod").isJsonNull()
                ? product.get("productBillingPeriod").getAsString() : null);
        for (JsonElement e : product.getAsJsonArray("productEntitlements")) {
            JsonObject entitlement = new JsonObject();
            entitlement.addProperty("code", e.getAsJsonObject().get("code").getAsString());
            entitlement.addProperty("skuId", e.getAsJsonObject().get("skuId").getAsString());
            entitlement.addProperty("skuName", product.get("name").getAsString());
            entitlement.addProperty("createdDate", now);
            entitlement.addProperty("lastModifiedDate", now);
            entitlement.addProperty("expirationDate", monthly ? now + 30 * DAY : now + 100 * 365 * DAY);
            synchronized (owned) {
                owned.add(entitlement);
            }
        }
    }

    /** The account's entitlements, as the user's data carries them. */
    public static JsonArray entitlementsOf(String userId) {
        JsonArray array = new JsonArray();
        List<JsonObject> owned = OWNED.get(userId);
        if (owned != null) {
            synchronized (owned) {
                owned.forEach(array::add);
            }
        }
        return array;
    }

    static byte[] png(String color) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode("#" + color).getRGB();
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    public static void register(BackendServer server) {
        server.route("GET", "/stickers", request -> {
            String base = "http://" + request.header("host");
            JsonArray packs = new JsonArray();
            for (JsonObject pack : PACKS) {
                JsonObject copy = pack.deepCopy();
                JsonObject data = copy.getAsJsonObject("assets").getAsJsonObject("data");
                for (String key : new String[]{"sticker_url_prefix", "sticker_url_preview", "store_image", "tray_image"}) {
                    data.addProperty(key, base + data.get(key).getAsString());
                }
                packs.add(copy);
            }
            JsonObject body = new JsonObject();
            body.add("entitlements", packs);
            return BackendServer.Reply.json(200, body);
        });
        server.route("GET", "/stickers/files/{pack}/{file}", request -> {
            for (JsonObject pack : PACKS) {
                JsonObject data = pack.getAsJsonObject("assets").getAsJsonObject("data");
                if (pack.get("id").getAsString().equals(request.params.get("pack"))
                        && data.getAsJsonArray("sticker_urls").toString().contains("\"" + request.params.get("file") + "\"")) {
                    return new BackendServer.Reply(200, "image/png", png(data.get("color").getAsString()));
                }
            }
            return BackendServer.Reply.error(404, "not_found", request.path);
        });
        server.route("GET", "/products", request -> {
            JsonArray products = new JsonArray();
            PRODUCTS.forEach(products::add);
            JsonObject body = new JsonObject();
            body.add("products", products);
            return BackendServer.Reply.json(200, body);
        });
        server.route("GET", "/translations", request -> {
            JsonArray translations = new JsonArray();
            for (String sku : request.query.getOrDefault("skus", "").split(",")) {
                JsonObject product = productOfSku(sku);
                if (product != null) {
                    JsonObject t = new JsonObject();
                    t.addProperty("skuId", sku);
                    t.addProperty("title", product.get("name").getAsString());
                    t.addProperty("description", product.get("description").getAsString());
                    translations.add(t);
                }
            }
            JsonObject body = new JsonObject();
            body.add("translations", translations);
            return BackendServer.Reply.json(200, body);
        });
        server.route("POST", "/stickers/{id}/claim", request -> {
            String userId = AccountRoutes.userIdOf(request);
            if (userId == null) {
                return BackendServer.Reply.error(401, "unauthorized", "no valid ticket");
            }
            JsonObject product = productOfSku(request.params.get("id"));
            if (product == null) {
                return BackendServer.Reply.error(404, "not_found", "no such pack");
            }
            if (product.get("displayPrice").getAsBigDecimal().signum() != 0) {
                return BackendServer.Reply.error(402, "payment_required", "the pack is not free");
            }
            grant(userId, product);
            return BackendServer.Reply.json(201, entitlementsOf(userId));
        });
        server.route("POST", "/purchases", request -> {
            String userId = AccountRoutes.userIdOf(request);
            if (userId == null) {
                return BackendServer.Reply.error(401, "unauthorized", "no valid ticket");
            }
            JsonObject body = request.json();
            JsonObject product = body.has("productId") ? productById(body.get("productId").getAsString()) : null;
            if (product == null || !body.has("orderId") || !body.has("purchaseToken")) {
                return BackendServer.Reply.error(400, "bad_request", "product, order and purchase token are required");
            }
            if (!InAppBilling.isPaid(product.get("externalProductId").getAsString(),
                    body.get("orderId").getAsString(), body.get("purchaseToken").getAsString())) {
                return BackendServer.Reply.error(402, "payment_required", "the app store reports no such paid purchase");
            }
            if (!ORDERS.add(body.get("orderId").getAsString())) {
                return BackendServer.Reply.error(409, "conflict", "the purchase is already registered");
            }
            grant(userId, product);
            JsonObject reply = new JsonObject();
            reply.addProperty("id", UUID.randomUUID().toString());
            reply.addProperty("orderId", body.get("orderId").getAsString());
            return BackendServer.Reply.json(201, reply);
        });
    }
}
