package com.gartabex.util;

import com.gartabex.data.User;
import com.gartabex.npi.GartaBexAPI;

import java.util.Locale;

/**
 * General helpers.
 */
public final class Util {

    private Util() {
    }

    /** The signed-in user's country, else the device's. */
    public static String getCountryCode(GartaBexAPI api) {
        User user = api.getUserService().getLoggedInUser();
        if (user != null && user.getCountry() != null) {
            return user.getCountry();
        }
        return Locale.getDefault().getCountry();
    }
}
