package com.taltator.addapptr.ad.networkhelpers;

import android.app.Application;

import com.ogury.sdk.Ogury;
import com.ogury.sdk.OguryConfiguration;

/**
 * Process-wide Ogury start state. adIdInUse is the asset key the SDK was started with.
 */
public class OguryHelper {
    public static String adIdInUse;

    /**
     * ATTENTION: This method is synchronized to ensure the Ogury SDK is only initialized once!
     *
     * @return adUnitId
     */
    public static synchronized String initAndExtractAdUnitId(Application application, String packedParameter) throws Exception {
        String assetKey;
        String adUnitId;

        // Example: "x:k:u" gives asset key "k" and ad unit "u". "k:u" gives "k" and "u", and "k"
        // alone gives asset key "k" with a null ad unit. Parts after the third are ignored.
        String[] parts = packedParameter.split(":");
        if (parts.length >= 3) {
            // asset key and adUnitId follow the first part
            assetKey = parts[1];
            adUnitId = parts[2];
        } else if (parts.length >= 2) {
            // asset key and adUnitId present
            assetKey = parts[0];
            adUnitId = parts[1];
        } else {
            // asset key only
            assetKey = parts[0];
            adUnitId = null;
        }

        initOgurySDK(application, assetKey);

        return adUnitId;
    }

    public static synchronized void initOgurySDK(Application application, String assetKey) throws Exception {
        // Repeating the same key does nothing. Any other key throws once the SDK has been started.
        if (adIdInUse != null && !adIdInUse.equals(assetKey)) {
            throw new Exception("Ogury already initialized with different asset key.");
        }
        if (adIdInUse == null) {
            // The key is recorded before Ogury.start runs, so a start that throws is not retried
            // by later calls with that key.
            adIdInUse = assetKey;
            OguryConfiguration configuration = new OguryConfiguration.Builder(application, assetKey).build();
            Ogury.start(configuration);
        }
    }
}
