/* Stand-in for the Google Mobile Ads SDK (not served): loads blank ads; a rewarded video counts as watched only when a test calls finishWatching. */
package com.google.android.gms.ads.rewarded;

public class ServerSideVerificationOptions {
    public final String userId;

    ServerSideVerificationOptions(String userId) {
        this.userId = userId;
    }

    public static class Builder {
        private String userId;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions(userId);
        }
    }
}
