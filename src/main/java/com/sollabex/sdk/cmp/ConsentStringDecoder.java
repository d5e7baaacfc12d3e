package com.sollabex.sdk.cmp;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

/**
 * Reads the purposes allowed from a consent string (IAB consent string format, version 1): the
 * string is web-safe base64 of a bit field whose 24 purpose bits start at bit 132.
 */
public class ConsentStringDecoder {
    private static final int PURPOSES_OFFSET = 132;
    private static final int PURPOSES_LENGTH = 24;

    /** One character per purpose, '1' where consent is given; null when the string cannot be read. */
    public static String parsePurposeConsentsFrom(Context context, String consentString) {
        byte[] bytes;
        try {
            bytes = Base64.decode(consentString, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (IllegalArgumentException e) {
            Log.d("twine-debug", "consent string not readable: " + e);
            return null;
        }
        if (bytes.length * 8 < PURPOSES_OFFSET + PURPOSES_LENGTH) {
            return null;
        }
        StringBuilder purposes = new StringBuilder(PURPOSES_LENGTH);
        for (int bit = PURPOSES_OFFSET; bit < PURPOSES_OFFSET + PURPOSES_LENGTH; bit++) {
            purposes.append((bytes[bit / 8] >> (7 - bit % 8) & 1) == 1 ? '1' : '0');
        }
        return purposes.toString();
    }
}
