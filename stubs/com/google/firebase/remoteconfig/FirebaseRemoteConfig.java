package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config (not served): it holds the in-app defaults that the app
 * sets and the values that a test gives in the server's place; a fetch activates the given values,
 * which are read over the defaults.
 */
public class FirebaseRemoteConfig {
    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_DEFAULT = 1;
    public static final int VALUE_SOURCE_REMOTE = 2;

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> given = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized void setDefaultsAsync(Map<String, Object> values) {
        defaults.clear();
        defaults.putAll(asStrings(values));
    }

    /** The values that the server would serve from now on (a test's call); a fetch activates them. */
    public synchronized void setGivenValues(Map<String, Object> values) {
        given.clear();
        given.putAll(asStrings(values));
    }

    /** True when the fetch activated values other than those already active. */
    public synchronized boolean fetchAndActivate() {
        if (given.equals(active)) {
            return false;
        }
        active.clear();
        active.putAll(given);
        return true;
    }

    private static Map<String, String> asStrings(Map<String, Object> values) {
        Map<String, String> strings = new HashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            strings.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return strings;
    }

    public synchronized String getString(String key) {
        String value = active.containsKey(key) ? active.get(key) : defaults.get(key);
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
        if (active.containsKey(key)) {
            return VALUE_SOURCE_REMOTE;
        }
        return defaults.containsKey(key) ? VALUE_SOURCE_DEFAULT : VALUE_SOURCE_STATIC;
    }
}
