package com.gartabex.util;

import com.gartabex.data.User;
import com.gartabex.npi.GartaBexAPI;

import java.util.Locale;

/**
 * Small helpers of the app.
 */
public final class Util {

    private Util() {
    }

    /** True for null and "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** The signed-in user's country, else the device's. */
    public static String getCountryCode(GartaBexAPI api) {
        User user = api.getUserService().getLoggedInUser();
        if (user != null && user.getCountry() != null) {
            return user.getCountry();
        }
        return Locale.getDefault().getCountry();
    }

    /** A hash of the text that is the same for texts equal when case is ignored (equalsIgnoreCase). */
    public static int caseInsensitiveHash(String s) {
        if (s == null) {
            return 0;
        }
        int h = 0;
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
            i += Character.charCount(cp);
        }
        return h;
    }
}
