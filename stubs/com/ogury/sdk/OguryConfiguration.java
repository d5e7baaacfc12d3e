/* Stand-in for the Ogury SDK (not served): the configuration and start that the mediation helper calls; no ads are served. */
package com.ogury.sdk;

import android.app.Application;

public class OguryConfiguration {
    public final String assetKey;

    OguryConfiguration(String assetKey) {
        this.assetKey = assetKey;
    }

    public static class Builder {
        private final String assetKey;

        public Builder(Application application, String assetKey) {
            this.assetKey = assetKey;
        }

        public OguryConfiguration build() {
            return new OguryConfiguration(assetKey);
        }
    }
}
