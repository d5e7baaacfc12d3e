package com.sollabex.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the SDK's records to its data streams: each message key has an endpoint, which a value
 * stored under the same key in WR_SDK_SETTINGS overrides (see Utils.getEndpoint).
 */
public class AwsUtils {
    /** The server of the SDK's streams, in front of every endpoint below. */
    public static String streamsUrl = "https://api-dev.example/alpha";

    public static final Map<String, String> messageEndpointMap = new HashMap<String, String>() {
        @Override
        public String get(Object key) {
            return containsKey(key) ? streamsUrl + super.get(key) : null;
        }
    };

    static {
        messageEndpointMap.put("consent_twineapp", "/streams/consent_twineapp");
        messageEndpointMap.put("settings", "/settings");
    }

    /** Posts one record to the stream's endpoint as the SDK's user; true when it was taken. */
    public boolean writeToKinesis(String stream, String jsonMetaData, Context context, String username, String password) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(new Utils().getEndpoint(stream, context)).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("content-type", "application/json; charset=utf-8");
            connection.setRequestProperty("x-api-key", Utils.getToken(context));
            String credentials = username + ":" + password;
            connection.setRequestProperty("Authorization", "Basic "
                    + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            try (OutputStream out = connection.getOutputStream()) {
                out.write(jsonMetaData.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            return code == 200 || code == 201 || code == 202;
        } catch (Exception e) {
            Log.d("twine-debug", stream + " not written: " + e);
            return false;
        }
    }

    public static boolean checkWifistatePermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED;
    }
}
