package com.drarino.appkit;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Tells the service when the app leaves the screen (all its UI hidden), when it comes back (the
 * next activity resumed after that) and when the location changes.
 */
class EmDeviceEventsHandler implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2,
        LocationListener {

    private final EmService _service;
    private boolean _inBackground = false;

    EmDeviceEventsHandler(EmService service) {
        _service = service;
    }

    @Override
    public void onTrimMemory(int level) {
        if (level == TRIM_MEMORY_UI_HIDDEN && !_inBackground) {
            _inBackground = true;
            _service.applicationWentToBackground();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (_inBackground) {
            _inBackground = false;
            _service.applicationCameToForeground();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        _service.onLocationChanged(location);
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

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}
