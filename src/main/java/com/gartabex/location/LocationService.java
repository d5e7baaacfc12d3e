package com.gartabex.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's location, as the system last knew it.
 */
public class LocationService {

    private final Context context;

    public LocationService(Context context) {
        this.context = context;
    }

    /**
     * The newest last-known fix of all providers; null without one or without the permission.
     */
    public Location getLastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return newest;
    }
}
