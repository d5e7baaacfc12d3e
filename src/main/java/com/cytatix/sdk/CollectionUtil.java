package com.cytatix.sdk;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Joins lists and makes short ids from text.
 */
final class CollectionUtil {

    private CollectionUtil() {
    }

    static String join(List<?> items, String separator) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (Object item : items) {
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(item);
            }
        }
        return sb.toString();
    }

    /** An 8-character URL-safe digest of the text (the form of a send instance id). */
    static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(String.valueOf(text).getBytes("UTF-8"));
            return Base64.encodeToString(digest, 0, 6, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
