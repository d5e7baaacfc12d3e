/* Stand-in for the MoPub SDK (not served): initialises at once, loads blank ads (or fails when fill is off) and shows them in plain views. */
package com.mopub.nativeads;

import java.util.HashMap;
import java.util.Map;

public class NativeAd {
    private final MoPubAdRenderer renderer;
    /** The ad's texts by field ("title", "text", "callToAction", extras); a blank ad has none. */
    public final Map<String, String> fields = new HashMap<>();
    private boolean destroyed;

    public NativeAd(MoPubAdRenderer renderer) {
        this.renderer = renderer;
    }

    public MoPubAdRenderer getMoPubAdRenderer() {
        return renderer;
    }

    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
