package com.zalnomex.core;

/**
 * The app's credentials for the core SDK.
 */
public class ZalnomexApplicationInfo {

    public final String appId;
    public final String appSecret;

    public ZalnomexApplicationInfo(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }
}
