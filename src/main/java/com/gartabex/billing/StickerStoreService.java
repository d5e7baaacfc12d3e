package com.gartabex.billing;

import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import com.gartabex.billing.impl.ProductImpl;
import com.gartabex.data.Entitlement;
import com.gartabex.data.MyStickerDetails;
import com.gartabex.network.requests.GartabexRequest;
import com.gartabex.network.responses.StickersResponse;
import com.gartabex.npi.GartaBexAPI;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ironsource.mediationsdk.IronSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.core.user.impl.UserServiceImpl;
import shared.app.billing.StickerStoreListener;

/**
 * The stickers manager: the sticker catalogue from the backend, the packs downloaded to the device,
 * the order and on/off state of the user's packs under My Stickers, and the partner events of
 * sticker downloads.
 */
public class StickerStoreService {

    static final String TAG = "StickerStoreService";
    static final String KEY_MY_STICKER_DETAILS = "com.gartabex.android.MY_STICKER_DETAILS";

    /** Told when a pack's download has ended. */
    public interface DownloadCallback {
        void onStickerPackDownloaded(StickersResponse.StickerEntitlement entitlement, boolean success);
    }

    /** A partner event of a sticker pack. */
    public static class Event {
        public final HashMap<String, String> params = new HashMap<>();
        public String action;
    }

    /** The one told when the catalogue has come in; set by the sticker store screen. */
    public StickerStoreListener storeListener;
    /** Where the packs are downloaded, one folder each. */
    public final File cacheDir;
    final GartaBexAPI api;
    final ExecutorService executorService = Executors.newSingleThreadExecutor();
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    volatile StickersResponse.StickersEntitlement catalogue;

    public StickerStoreService(GartaBexAPI api) {
        this.api = api;
        this.cacheDir = new File(api.context.getFilesDir(), "stickers");
    }

    /** Loads the sticker catalogue (on the calling thread) unless it is in; returns it, or null. */
    public StickersResponse.StickersEntitlement loadCatalogue() {
        if (catalogue == null) {
            StickersResponse response = api.network.sendRequest(new GartabexRequest<>(api.urlHelper.url("/stickers"), "GET", null, false,
                    new GartabexRequest.Header[]{((UserServiceImpl) api.userService).ticketHeader()}), new StickersResponse());
            if (response.isSuccess() && response.getResponseBody() != null && response.getResponseBody().getStickerEntitlements() != null) {
                catalogue = response.getResponseBody();
            }
        }
        return catalogue;
    }

    /** Fetches the catalogue and hands it to the store listener. */
    public void fetchStickersEntitlement() {
        executorService.execute(() -> {
            final StickersResponse.StickersEntitlement loaded = loadCatalogue();
            mainHandler.post(() -> {
                if (loaded != null && storeListener != null) {
                    storeListener.onStickersEntitlementLoaded(loaded);
                }
            });
        });
    }

    boolean isStickerCode(String code) {
        StickersResponse.StickersEntitlement known = catalogue;
        if (known != null && code != null) {
            for (StickersResponse.StickerEntitlement pack : known.getStickerEntitlements()) {
                if (code.equals(pack.getCode())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the entitlement is a sticker pack's. */
    public boolean isStickerProduct(Entitlement entitlement) {
        return isStickerCode(entitlement.getCode());
    }

    /** Whether the product sells sticker packs only. */
    public boolean isStickerProduct(Product product) {
        ProductImpl.ProductEntitlement[] entitlements = product.getProductEntitlements();
        if (entitlements == null || entitlements.length == 0) {
            return false;
        }
        for (ProductImpl.ProductEntitlement entitlement : entitlements) {
            if (!isStickerCode(entitlement.getCode())) {
                return false;
            }
        }
        return true;
    }

    File packDir(StickersResponse.StickerEntitlement entitlement) {
        return new File(cacheDir, entitlement.getStickerAsset().getStickerInformation().getPackId());
    }

    static String fileName(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public boolean isStickerPackDownloaded(StickersResponse.StickerEntitlement entitlement) {
        List<String> urls = entitlement.getStickerAsset().getStickerInformation().getStickerUrls();
        for (String url : urls) {
            if (!new File(packDir(entitlement), fileName(url)).isFile()) {
                return false;
            }
        }
        return !urls.isEmpty();
    }

    /** Downloads the pack's stickers, showing the progress in the bar; the callback is told on the main thread. */
    public void downloadStickerPack(final StickersResponse.StickerEntitlement entitlement, final ProgressBar progressBar, final DownloadCallback callback) {
        final List<String> urls = entitlement.getStickerAsset().getStickerInformation().getStickerUrls();
        if (progressBar != null) {
            progressBar.setMax(urls.size());
        }
        executorService.execute(() -> {
            boolean success = !urls.isEmpty();
            File dir = packDir(entitlement);
            dir.mkdirs();
            for (int i = 0; i < urls.size() && success; i++) {
                success = download(urls.get(i), new File(dir, fileName(urls.get(i))));
                final int done = i + 1;
                if (progressBar != null) {
                    mainHandler.post(() -> progressBar.setProgress(done));
                }
            }
            final boolean downloaded = success;
            IronSource.debug(TAG, "pack " + entitlement.getId() + " downloaded: " + downloaded);
            mainHandler.post(() -> callback.onStickerPackDownloaded(entitlement, downloaded));
        });
    }

    static boolean download(String url, File to) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != 200) {
                connection.disconnect();
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(to)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (IOException e) {
            IronSource.error(TAG, e);
            to.delete();
            return false;
        }
    }

    /** The saved order and on/off state of the user's packs, by pack id. */
    public ConcurrentHashMap<String, ArrayList<MyStickerDetails>> getMyStickerDetailsMap() {
        String json = api.freshInstallFlags.preferences.getString(KEY_MY_STICKER_DETAILS, null);
        ConcurrentHashMap<String, ArrayList<MyStickerDetails>> map = json == null ? null
                : new Gson().fromJson(json, new TypeToken<ConcurrentHashMap<String, ArrayList<MyStickerDetails>>>() { }.getType());
        return map == null ? new ConcurrentHashMap<>() : map;
    }

    public void saveMyStickerDetailsMap(ConcurrentHashMap<String, ArrayList<MyStickerDetails>> map) {
        api.freshInstallFlags.putString(KEY_MY_STICKER_DETAILS, new Gson().toJson(map));
    }

    /** A partner event of a pack, with who, when and where. */
    public Event createEvent(String packId, String brandId, String action, String userId, String date, String dob, String gender,
                             String deviceName, String osVersion, double latitude, double longitude, String ip, String carrier,
                             String price, String currency, String billing) {
        Event event = new Event();
        event.action = action;
        String[] keys = {"packid", "brandid", "userid", "date", "dob", "gender", "device", "osversion", "ip", "carrier", "price", "currency", "billing"};
        String[] values = {packId, brandId, userId, date, dob, gender, deviceName, osVersion, ip, carrier, price, currency, billing};
        for (int i = 0; i < keys.length; i++) {
            event.params.put(keys[i], values[i]);
        }
        event.params.put("latitude", String.valueOf(latitude));
        event.params.put("longitude", String.valueOf(longitude));
        return event;
    }

    public void sendEvent(Event event) {
        api.getNpAnalyticsManager().getNpAnalyticsWrapper().sendEvent(event.action, event.params);
    }
}
