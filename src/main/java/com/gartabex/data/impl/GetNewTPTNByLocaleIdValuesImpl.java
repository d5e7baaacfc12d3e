/*
 * Carries the request values for obtaining a new TPTN for a locale: locale id, device UDID,
 * recaptcha code, push token and platform. All are set once in the constructor and read through
 * getters.
 */
package com.gartabex.data.impl;

import com.google.gson.annotations.SerializedName;

import com.gartabex.data.GetNewTPTNByLocaleIdValues;

/**
 * Implements GetNewTPTNByLocaleIdValues interface.
 */
public class GetNewTPTNByLocaleIdValuesImpl implements GetNewTPTNByLocaleIdValues {

    /**
     * Unlike the other fields, localeId has no SerializedName annotation, so Gson's default naming
     * uses the field name itself as the JSON key.
     */
    public String localeId;
    @SerializedName("deviceUdid")
    public String deviceUdid;
    @SerializedName("recaptchaCode")
    public String recaptchaCode;
    @SerializedName("pushToken")
    public String pushToken;
    @SerializedName("platform")
    public String platform;

    public GetNewTPTNByLocaleIdValuesImpl(String localeId, String deviceUdid, String recaptchaCode, String pushToken,
            String platform) {
        this.localeId = localeId;
        this.deviceUdid = deviceUdid;
        this.recaptchaCode = recaptchaCode;
        this.pushToken = pushToken;
        this.platform = platform;
    }

    public String getDeviceUdid() {
        return deviceUdid;
    }

    public String getPlatform() {
        return platform;
    }

    @Override
    public String getLocaleId() {
        return localeId;
    }

    public String getPushToken() {
        return pushToken;
    }

    public String getRecaptchaCode() {
        return recaptchaCode;
    }
}
