package com.gartabex.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

/**
 * The app's stored settings and values.
 */
public class StorageWrapper {

    private final SharedPreferences preferences;

    public StorageWrapper(Context context) {
        preferences = context.getSharedPreferences("gartabex_storage", Context.MODE_PRIVATE);
    }

    /**
     * The last location stored by the app, or null when none is.
     */
    public Location getLastKnownLocation() {
        if (!preferences.contains("last_known_latitude")) {
            return null;
        }
        Location location = new Location("stored");
        location.setLatitude(Double.longBitsToDouble(preferences.getLong("last_known_latitude", 0)));
        location.setLongitude(Double.longBitsToDouble(preferences.getLong("last_known_longitude", 0)));
        return location;
    }

    /** Marks whether the user's LifeLine form has been submitted. */
    public void setLifeLineFormSubmitted(boolean submitted) {
        preferences.edit().putBoolean("lifeline_form_submitted", submitted).apply();
    }

    public boolean isLifeLineFormSubmitted() {
        return preferences.getBoolean("lifeline_form_submitted", false);
    }
}
