package com.gartabex.android;

import android.provider.Settings;

/**
 * The app as it starts on a device: Robolectric's device has no ANDROID_ID, which a real one always
 * has and the app's HTTP client sends with each request, so it is given one before the app starts.
 */
public class DeviceApplication extends GartaBexApplication {

    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric0001");
        super.onCreate();
    }
}
