package com.cytatix.sdk;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the device's location while the app is in the foreground and passes each better fix to the
 * location campaigns.
 */
final class CytatixLocationManager implements LocationListener {

    interface CytatixLocationListener {
        void onLocationRefined(Location location);
    }

    private final List<CytatixLocationListener> listeners = new CopyOnWriteArrayList<CytatixLocationListener>();
    private Location location;

    void enableUpdatingLocation(boolean enable) {
        LocationManager manager = (LocationManager) CytaTixSDKCore.getContext().getSystemService(Context.LOCATION_SERVICE);
        try {
            if (!enable) {
                manager.removeUpdates(this);
                return;
            }
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    onLocationChanged(last);
                }
                manager.requestLocationUpdates(provider, 60000, 50, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // no location permission: location campaigns show their error
        }
    }

    boolean isLocationDataUnavailable() {
        return location == null;
    }

    void addLocationListener(CytatixLocationListener listener) {
        listeners.add(listener);
        if (location != null) {
            listener.onLocationRefined(location);
        }
    }

    void removeLocationListener(CytatixLocationListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onLocationChanged(Location fix) {
        boolean better = location == null || fix.getTime() > location.getTime() + 120000
                || (fix.getTime() >= location.getTime() && fix.getAccuracy() <= location.getAccuracy());
        if (better) {
            location = fix;
            for (CytatixLocationListener listener : listeners) {
                listener.onLocationRefined(fix);
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
