package com.cytatix.sdk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL-encodes query values.
 */
final class UrlUtil {

    private UrlUtil() {
    }

    static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, IPV_CytaTixContract.Constants.UTF8);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The encoded value, or the fallback when the value is null. */
    static String urlEncodeSafe(String value, String fallback) {
        return value == null ? fallback : urlEncode(value);
    }
}
