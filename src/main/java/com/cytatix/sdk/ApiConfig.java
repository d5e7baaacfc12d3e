package com.cytatix.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's server address and the headers every request carries.
 */
public final class ApiConfig {

    /** Base URL of the SDK's server (the backend stand-in points it at itself). */
    public static String baseUrl = "";

    private ApiConfig() {
    }

    static String getBaseUrl() {
        return baseUrl;
    }

    /** The given headers (or new ones) with the JSON content headers and the device's token. */
    static Map<String, String> buildHeaders(Map<String, String> headers, boolean hasBody) {
        Map<String, String> result = headers == null ? new HashMap<String, String>() : new HashMap<String, String>(headers);
        result.put("Accept", "application/json");
        result.put("Accept-Encoding", "identity");
        if (hasBody) {
            result.put("Content-Type", "application/json");
        }
        if (CytaTixSDKCore.registrationToken != null) {
            result.put("X-Device-Token", CytaTixSDKCore.registrationToken);
        }
        return result;
    }
}
