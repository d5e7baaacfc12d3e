package com.gartabex.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Collections;

import org.robolectric.util.ReflectionHelpers;

/**
 * The app as Robolectric starts it (its test lifecycle picks this class up by name): the host's part
 * first, giving the emulated device the ANDROID_ID every real device has and its networks the type names
 * a device's carry (WIFI, MOBILE), then the app's own start.
 * Each test is a fresh install: no remote-config values that an earlier test gave stay active.
 */
public class TestGartaBexApplication extends GartaBexApplication {

    @Override
    public void onCreate() {
        if (Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5ad0f1e2a3b4c5d6");
        }
        for (NetworkInfo info : ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            if (info.getTypeName() == null) {
                ReflectionHelpers.setField(info, "mTypeName", ConnectivityManager.getNetworkTypeName(info.getType()));
            }
        }
        FirebaseRemoteConfig.getInstance().setGivenValues(Collections.<String, Object>emptyMap());
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
        super.onCreate();
    }
}
