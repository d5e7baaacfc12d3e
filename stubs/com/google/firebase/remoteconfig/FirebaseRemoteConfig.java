package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config (not served): it holds the in-app defaults that the app
 * sets and answers them; there is no remote server, so a fetch activates nothing.
 */
public class FirebaseRemoteConfig {
    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_DEFAULT = 1;
    public static final int VALUE_SOURCE_REMOTE = 2;

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized void setDefaultsAsync(Map<String, Object> values) {
        defaults.clear();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    /** True when fetched values were activated; with no server, none ever are. */
    public boolean fetchAndActivate() {
        return false;
    }

    public synchronized String getString(String key) {
        String value = defaults.get(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        return getString(key).matches("(?i)1|true|t|yes|y|on");
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    public synchronized int getValueSource(String key) {
        return defaults.containsKey(key) ? VALUE_SOURCE_DEFAULT : VALUE_SOURCE_STATIC;
    }
}
