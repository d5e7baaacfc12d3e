/*
 * Loads SDK configuration from the private preferences store named by PREFS_NAME into a settings
 * object, and writes server-supplied settings back into that store. Missing keys, and keys stored
 * with the wrong type, are replaced by defaults. applyCloudSettings is the write path: it copies
 * only whitelisted keys, and only when the payload's cloudCanChange is present and not "0".
 * buildFromSharedPreferences is the read path, so values applied from the cloud show up only in
 * objects built after applyCloudSettings has run. getStream resolves logical stream names against
 * the stream fields that a build fills in.
 */
package com.sollabex.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONObject;

public class DefaultCloudSettings {
    public String token;
    public String key;
    public String tag;
    public String iBeaconUUID;
    public String speedTestURL;
    public String endpoint;
    public String observerId;
    /**
     * Not read from preferences; buildFromSharedPreferences always sets it to a fixed string.
     */
    public String version;
    public int speedTestRepetitions;
    public boolean takeLatLon;
    public int scanInterval;
    public int numOfRepetitions;
    public int backoffDelta;
    /**
     * Held as a string and defaulted to "true" on build; applyCloudSettings gates on the incoming
     * payload's cloudCanChange, not on this field.
     */
    public String cloudCanChange;
    public int session_duration;
    public int onlyPostWifi;
    public int maxBatchSize;
    public int queueSize;
    public int sleepingPeriod;
    public int locationScanInterval;
    public int minLocationScanInterval;
    public DefaultCloudSettings s;
    public int sendOnlyUSData;
    public int appinstall_scan;
    public int consent_scan;

    public int ambient_scan;

    public int kill_switch;

    public int auth_timer;

    // Kinesis Stream Names
    private String demographicStream;

    /**
     * The stream fields are private and set only by buildFromSharedPreferences, so an instance
     * made with new leaves them null, which getStream covers with default names. Their preference
     * keys carry a _stream suffix rather than matching the field names.
     */
    private String deviceStream;

    /**
     * Read from the behavioral_stream key, and returned by getStream for the logical name event.
     */
    private String eventStream;

    private String identityStream;

    private String locationStream;

    private String appinstallStream;
    private String ambientStream;

    /**
     * Utils.PREFS_NAME holds the same name, so both classes read and write one store.
     */
    public static final String PREFS_NAME = "WR_SDK_SETTINGS";

    public static final String DEBUG = "twine-debug";

    /**
     * Keys that applyCloudSettings accepts as strings in the payload and stores as ints; the cloud
     * never changes a key that is absent from this list or from changeablePrefStrings.
     */
    private String[] changeablePrefIntegers = {"scanIntervalSec", "repetitions", "speedTestRepetitions", "speedTestDelta", "backoff", "locAndTrackingOnly",
            "auth_timer", "minLocationScanInterval", "locationScanInterval", "kill_switch", "sleepingPeriod", "session_duration", "onlyPostWifi", "queueSize", "maxBatchSize", "sendOnlyUSData",
    "ambient_scan","appinstall_scan","consent_scan"

    };

    /**
     * Keys that applyCloudSettings stores unchanged as strings, including the token and the
     * stream-name keys that buildFromSharedPreferences reads.
     */
    private String[] changeablePrefStrings = {"endpoint", "iBeaconUUID", "speedTestURL", "token", "cloudCanChange", "identity_stream", "device_stream", "behavioral_stream", "ambient_stream",
            "location_stream", "demographic_stream","appinstall_stream"};

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each read goes through a typed helper, so a key stored with an unexpected type falls back to
     * its default instead of throwing during the build.
     */
    public static DefaultCloudSettings buildFromSharedPreferences(Context context) {
        DefaultCloudSettings s = new DefaultCloudSettings();
        SharedPreferences sp = getSharedPreferences(context);
        s.token = getStringFromSharedPrefs(sp, "token", "");
        s.key = getStringFromSharedPrefs(sp, "key", "");
        s.tag = getStringFromSharedPrefs(sp, "tag", "");
        s.iBeaconUUID = getStringFromSharedPrefs(sp, "iBeaconUUID", "");
        s.speedTestURL = getStringFromSharedPrefs(sp, "speedTestURL", "");
        s.speedTestRepetitions = getIntFromSharedPrefs(sp, "speedTestRepetitions", 3);
        s.endpoint = getStringFromSharedPrefs(sp, "endpoint", "https://api-dev.example/alpha");
        s.takeLatLon = getBoolFromSharedPrefs(sp, "takeLatLon", true);
        s.backoffDelta = getIntFromSharedPrefs(sp, "backoff", 120);
        s.numOfRepetitions = getIntFromSharedPrefs(sp, "repetitions", 1);
        s.scanInterval = getIntFromSharedPrefs(sp, "scanIntervalSec", 12);
        s.observerId = getStringFromSharedPrefs(sp, "observerId", "");
        s.version = "twine6.0.1";
        s.session_duration = getIntFromSharedPrefs(sp,"session_duration",3600);
        s.onlyPostWifi = getIntFromSharedPrefs(sp,"onlyPostWifi",0);
        s.maxBatchSize = getIntFromSharedPrefs(sp,"maxBatchSize",10);
        s.cloudCanChange = getStringFromSharedPrefs(sp, "cloudCanChange", "true");
        s.queueSize = getIntFromSharedPrefs(sp,"queueSize",5);
        s.sleepingPeriod = getIntFromSharedPrefs(sp,"sleepingPeriod", 10);
        s.locationScanInterval = getIntFromSharedPrefs(sp, "locationScanInterval", 10);
        s.minLocationScanInterval = getIntFromSharedPrefs(sp,"minLocationScanInterval", 1);
        s.ambient_scan = getIntFromSharedPrefs(sp, "ambient_scan", 1);
        s.consent_scan = getIntFromSharedPrefs(sp, "consent_scan", 1);
        s.appinstall_scan = getIntFromSharedPrefs(sp,"appinstall_scan", 1);
        s.kill_switch = getIntFromSharedPrefs(sp,"kill_switch", 0);
        s.auth_timer = getIntFromSharedPrefs(sp,"auth_timer", 0);
        s.sendOnlyUSData = getIntFromSharedPrefs(sp, "sendOnlyUSData",0);

        // Kinesis Streams
        s.demographicStream = getStringFromSharedPrefs(sp, "demographic_stream", "demographic");
        s.deviceStream = getStringFromSharedPrefs(sp, "device_stream", "device");
        s.eventStream = getStringFromSharedPrefs(sp, "behavioral_stream", "behavioral");
        s.identityStream = getStringFromSharedPrefs(sp, "identity_stream", "identity");
        s.locationStream = getStringFromSharedPrefs(sp, "location_stream", "location");
        s.appinstallStream = getStringFromSharedPrefs(sp, "appinstall_stream", "appinstall");
        s.ambientStream = getStringFromSharedPrefs(sp, "ambient_stream", "ambient");
        return s;
    }

    /**
     * A non-int stored value gives the default with a debug log. Unlike
     * Utils.getIntFromSharedPrefs, this does not parse a stored string, so a stored "30" yields
     * the default here but 30 there.
     */
    private static int getIntFromSharedPrefs(SharedPreferences sp, String key, int defaultValue) {
        try {
            return sp.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            Log.d(DEBUG, "Settings field [" + key + "] was set to non-integer value. Defaulting to [" + defaultValue + "]");
            return defaultValue;
        }
    }

    private static String getStringFromSharedPrefs(SharedPreferences sp, String key, String defaultValue) {
        try {
            return sp.getString(key, defaultValue);
        } catch (ClassCastException e) {
            Log.d(DEBUG, "Settings field [" + key + "] was set to non-string value. Defaulting to [" + defaultValue + "]");
            return defaultValue;
        }
    }

    /**
     * A stored boolean is returned as is; any other stored type is reread as a string, where only
     * "0" means false. A stored int fails that string read too, so it resolves to the default
     * encoded as "1" or "0", e.g. default true gives "1" and so true.
     */
    public static Boolean getBoolFromSharedPrefs(SharedPreferences sp, String key, Boolean defaultValue) {
        try {
            return sp.getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            return !getStringFromSharedPrefs(sp, key, defaultValue ? "1" : "0").equals("0");
        }
    }

    /**
     * Reads the current token with the argument as the fallback and writes that value back. The
     * argument is therefore stored only when no token key exists yet, and an existing token is
     * kept.
     */
    public static void setToken(Context context, String token) {
        SharedPreferences sp = getSharedPreferences(context);
        String existingToken = sp.getString("token", token);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("token", existingToken);
        edit.apply();
    }

    /**
     * Values must arrive as JSON strings: string keys are cast directly, and integer keys are cast
     * and then parsed, e.g. "30" is stored as the int 30.
     */
    public void applyCloudSettings(Context ctx, JSONObject cloudSettings) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        try {
            boolean keepCloudSettings = true;
            // Get "cloudCanChange" field.  Cloud settings are applied only if it exists and is not equal to "0"
            if (!cloudSettings.has("cloudCanChange") || cloudSettings.getString("cloudCanChange").equalsIgnoreCase("0")) {
                keepCloudSettings = false;
            }

            if (keepCloudSettings) {
                for (String prefString : changeablePrefStrings) {
                    if (cloudSettings.has(prefString)) {
                        // A key missing from the payload keeps its stored value; no key is ever
                        // removed here.
                        editor.putString(prefString, (String) cloudSettings.get(prefString));
                    }
                }
                for (String prefInt : changeablePrefIntegers) {
                    if (cloudSettings.has(prefInt)) {
                        editor.putInt(prefInt, Integer.parseInt((String) cloudSettings.get(prefInt)));
                    }
                }
            }

            // Commits every edit in one batch. Because it runs inside the try after both loops,
            // any cast or parse failure skips it, and then none of the payload's values are saved.
            // Examples are a JSON number, or a non-numeric string under an integer key.
            editor.apply();
        } catch (Exception e) {}
    }
    /**
     * Maps a case-insensitive logical name to its default stream name, with "event" mapping to
     * "behavioral". It returns the stored stream fields, falling back to these names. Unknown names give
     * null, and a null argument throws.
     */
    public String getStream(String stream) {
        String ret;
        stream = stream.toLowerCase();
        Log.d("=streamcase=",stream);

        switch (stream) {
            case "demographic":
                ret = demographicStream != null ? demographicStream : "demographic";
                break;
            case "device":
                ret = deviceStream != null ? deviceStream : "device";
                break;
            case "event":
                ret = eventStream != null ? eventStream : "behavioral";
                break;
            case "identity":
                ret = identityStream != null ? identityStream : "identity";
                break;
            case "location":
                ret = locationStream != null ? locationStream : "location";
                break;
            case "ambient":
                ret = ambientStream != null ? ambientStream : "ambient";
                break;
            case "appinstall":
                ret = appinstallStream != null ? appinstallStream : "appinstall";
                break;
            default:
                ret = null;
        }
        return ret;
    }
}
