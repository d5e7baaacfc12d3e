/*
 * Maps each push provider to the type string returned by asString and to a platform name.
 * ANDROID_FCM reports the type string ANDROID_GCM, and both Android entries share the google
 * platform.
 */
package com.gartabex.android.push;

public enum PushHelper$PushType {
    APPLE("APPLE", "apple"),
    ANDROID_C2DM("ANDROID_C2DM", "google"),
    ANDROID_FCM("ANDROID_GCM", "google"),
    AMAZON("AMAZON", "amazon"),
    WP("WP", "microsoft"),
    SYMBIAN("SYMBIAN", "nokia");

    public final String pushType;
    public final String platform;

    PushHelper$PushType(String pushType, String platform) {
        this.pushType = pushType;
        this.platform = platform;
    }

    public String asString() {
        return pushType;
    }

    public String getPlatform() {
        return platform;
    }
}
