package com.cytatix.sdk;

import java.net.HttpURLConnection;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.client.methods.HttpGet;

/**
 * Signs the SDK's requests: the api key, a timestamp and an HMAC-SHA256 of both keyed by the secret.
 */
final class CytatixRequestAuthenticator {

    static String API_KEY;
    static String API_SECRET;

    private CytatixRequestAuthenticator() {
    }

    static void setConnectionAuthHeaders(HttpURLConnection connection) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        connection.setRequestProperty("X-Api-Key", API_KEY);
        connection.setRequestProperty("X-Api-Timestamp", timestamp);
        connection.setRequestProperty("X-Api-Signature", sign(timestamp));
    }

    static void authenticateRequest(HttpGet request) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        request.setHeader("X-Api-Key", API_KEY);
        request.setHeader("X-Api-Timestamp", timestamp);
        request.setHeader("X-Api-Signature", sign(timestamp));
    }

    private static String sign(String timestamp) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(String.valueOf(API_SECRET).getBytes("UTF-8"), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal((API_KEY + timestamp).getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
