/*
 * Static helpers built on the same preferences store as DefaultCloudSettings, together with device
 * and network lookups and an HTTP JSON poster. Token, tag and credentials are written by setters
 * and read back with empty-string defaults. writeToKinesis checks the stored username and password
 * before handing data to the AwsUtils instance. postJson resolves its URL through getEndpoint,
 * which prefers a stored override for the message key over AwsUtils.messageEndpointMap. The flag
 * readers treat only a stored int of 1 as enabled.
 */
package com.sollabex.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class Utils {
    public static final String PREFS_NAME = "WR_SDK_SETTINGS";

    private static final String DEBUG = "twine-debug";

    /**
     * Returned by getAdId whenever no advertising id can be obtained, so callers still receive a
     * GUID-shaped string.
     */
    private static final String BLANK_GUID = "00000000-0000-0000-0000-000000000000";

    /**
     * Per-instance helper that writeToKinesis delegates to; none of the static methods use it.
     */
    public AwsUtils awsUtils = new AwsUtils();

    /**
     * A null info object, or any exception thrown by the advertising client, yields BLANK_GUID
     * rather than propagating.
     */
    public static String getAdId(Context ctx){
        try {
            AdvertisingIdClient.Info adInfo = null;
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(ctx);
            if(adInfo != null){
                return adInfo.getId();
            }
            else{
                return BLANK_GUID;
            }
        } catch(Exception e) {
            Log.d(DEBUG, "could not obtain adid");
            return BLANK_GUID;
        }
    }

    /**
     * Hashes the UTF-8 bytes and renders the 20-byte digest as 40 lowercase hex digits; null input
     * or a digest failure is caught and returns null.
     */
    public static String getSha1Hex(String data) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(data.getBytes("UTF-8"));
            byte[] digest = md.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte i : digest) {
                // Adding 0x100 forces three hex digits, so substring(1) keeps two with any leading
                // zero, e.g. byte 0x0a gives 266, then "10a", then "0a".
                hexString.append(Integer.toString((i & 0xff) + 0x100, 16).substring(1));
            }

            return hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates a SettingsMessage and starts its retrieval; no result is returned to the caller.
     */
    public static void sendSettingsMessage(Context context) {
        SettingsMessage check_settings = new SettingsMessage(context);
        check_settings.retrieveSettings();
    }

    /**
     * "1" means advertising info could be read and limit-ad-tracking is off. Any failure gives "0".
     */
    public static String isTrackingAllowed(Context ctx){
        String return_string = "0";
        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(ctx);
            return_string = adInfo != null && !adInfo.isLimitAdTrackingEnabled() ? "1" : "0";
        } catch (Exception e) {
            Log.d(DEBUG, "adid", e);
        }
        return return_string;
    }

    /**
     * The prefix test is case-sensitive. Manufacturer "abc" with model "abc 1" gives "Abc 1",
     * while model "Z1" gives "Abc Z1".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases the first letter at the start and after each whitespace character. Non-letters
     * leave the flag set, so "1abc def" becomes "1Abc Def". Null or empty input is returned
     * unchanged.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }

        return phrase.toString();
    }


    /**
     * Returns false without sending when the stored username or password is empty; otherwise it
     * returns the result of the AwsUtils call.
     */
    public boolean writeToKinesis(String stream, String jsonMetaData, Context context) {
        String username = getUsername(context);

        if (username.isEmpty()) {
            Log.d(DEBUG, "Cannot send data because username is not set.");
            return false;
        }

        String password = getPassword(context);

        if (password.isEmpty()) {
            Log.d(DEBUG, "Cannot send data because password is not set.");
            return false;
        }

        return awsUtils.writeToKinesis(stream, jsonMetaData, context, username, password);
    }

    /**
     * Returns "" when the URL cannot be built or opened, for example when getEndpoint finds no
     * endpoint for the key. Otherwise it returns the response body, or an IOException's text.
     */
    public String postJson(String messageKey, String jsonMetaData, Context ctx,String apiid) {

        HttpURLConnection urlConnection = null;
        URL url;
        try {
            url = new URL(getEndpoint(messageKey,ctx));
            urlConnection = (HttpURLConnection) url.openConnection();
        }
        catch (Exception e ) {
            return "";
        }

        //Setting the request headers
        urlConnection.setRequestProperty("content-type", "application/json; charset=utf-8");
        urlConnection.setRequestProperty("x-api-key", apiid);
        urlConnection.setRequestProperty("sdkv", "6.0.1");
        urlConnection.setRequestProperty("dt", "2");

        urlConnection.setDoOutput(true);

        // Chunk length 0 selects the default chunk size, so the body is streamed without a fixed
        // Content-Length.
        urlConnection.setChunkedStreamingMode(0);

        OutputStream out;
        String return_string;
        try {
            out = new BufferedOutputStream(urlConnection.getOutputStream());
            out.write(jsonMetaData.getBytes("UTF-8"));
            out.flush();
            out.close();

            Log.v(DEBUG, messageKey + " response code is: " + urlConnection.getResponseCode());
            BufferedInputStream in;

            // Only 200 and 202 read the normal stream; any other status reads the error stream, so
            // the server's error body is still returned as the result.
            if (urlConnection.getResponseCode() == 202 || urlConnection.getResponseCode() == 200) {
                in = new BufferedInputStream(urlConnection.getInputStream());
            } else {
                in = new BufferedInputStream(urlConnection.getErrorStream());
            }

            BufferedReader responseReader = new BufferedReader(new InputStreamReader(in));
            StringBuilder responseStrBuilder = new StringBuilder();

            String inputStr;
            // Lines are joined without separators, so a multi-line body comes back as a single
            // line.
            while ((inputStr = responseReader.readLine()) != null)
                responseStrBuilder.append(inputStr);
            in.close();

            Log.v(DEBUG, messageKey + " response: " + responseStrBuilder.toString());
            return_string = responseStrBuilder.toString();

        } catch (IOException e) {
            Log.d(DEBUG, messageKey + " exception: " + e);
            // The exception's string form is returned in place of a body, so callers receive text
            // on failure as well.
            return_string = e.toString();
        }

        // Reached on both the success path and the IOException path.
        urlConnection.disconnect();

        return return_string;
    }

    public static String getApplicationName(Context context) {
        // labelRes is 0 when the label is not a string resource, so the label is loaded through the
        // package manager instead.
        int stringId = context.getApplicationInfo().labelRes;
        if(stringId == 0)
        {
            return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        }
        else
        {
            return context.getString(stringId);
        }
    }

    /**
     * Builds the auth body from the stored token as apikey, the stored username and password, and
     * the advertising id as dv. A failed put is logged, and the object is returned with whatever
     * was added before the failure.
     */
    public String getAuthJson(Context ctx) {

        JSONObject jsonAuth = new JSONObject();

        try {
            //Name - Value Pairs
            jsonAuth.put("apikey", getAuthToken(ctx));
            jsonAuth.put("username", getUsername(ctx));
            jsonAuth.put("password", getPassword(ctx));
            jsonAuth.put("dv",getAdId(ctx));

        } catch (Exception e) {
            Log.d(DEBUG, " exception: " + e);
        }

        return jsonAuth.toString();

    }


    public String getAuthToken(Context ctx){
            return getToken(ctx);
    }
    /**
     * A value stored under the message key overrides the AwsUtils.messageEndpointMap entry; when
     * neither exists, the method returns null.
     */
    public String getEndpoint(String key,Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        String endpoint = key;
        Log.v(DEBUG, "Key is=="+AwsUtils.messageEndpointMap.get(endpoint));
        Log.v(DEBUG,"Return String"+sp.getString(endpoint,AwsUtils.messageEndpointMap.get(endpoint)));

        return (sp.getString(endpoint,AwsUtils.messageEndpointMap.get(endpoint)));

    }


    /**
     * Returns null when the package info cannot be read.
     */
    public static String getVersion(Context ctx) {
        String version;
        try {
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (Exception e) {
            Log.d(DEBUG, " error getting version name");

            version = null;
        }

        return version;

    }

    /**
     * Returns the stored test flag, which defaults to "0", but forces "1" whenever the build
     * fingerprint contains "generic".
     */
    public static String isTest(Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String _isTest = sp.getString("test", "0");
        if(Build.FINGERPRINT.contains("generic")) {
            _isTest = "1";
        }

        return _isTest;
    }

    /**
     * Overwrites unconditionally, unlike DefaultCloudSettings.setToken, which keeps a token that
     * is already stored.
     */
    public static void setToken(Context ctx, String token) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("token", token);
        edit.apply();
    }

    public static void setTag(Context ctx, String tag) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("tag", tag);
        edit.apply();
    }

    public static void setUsername(Context ctx, String username) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("username", username);
        edit.apply();
    }

    public static void setPassword(Context ctx, String password) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("password", password);
        edit.apply();
    }

    /**
     * Reads with getString directly, so a non-string value under token throws ClassCastException
     * instead of defaulting.
     */
    public static String getToken(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString("token", "");
    }

    public static String getTag(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return getStringFromSharedPrefs(sp, "tag", "");
    }

    public static String getUsername(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return getStringFromSharedPrefs(sp, "username", "");
    }

    public static String getPassword(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return getStringFromSharedPrefs(sp, "password", "");
    }

    /**
     * The default of 3600 matches the one that buildFromSharedPreferences uses.
     */
    public static int getSessionDuration(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return getIntFromSharedPrefs(sp, "session_duration", 3600);
    }

    /**
     * type is the preference key itself, e.g. device_stream. Unlike DefaultCloudSettings.getStream
     * there is no fallback name, so an unset key gives "".
     */
    public static String getKinesisStream(Context ctx, String type) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return getStringFromSharedPrefs(sp, type, "");
    }

    /**
     * A value stored as a string is parsed, so "30" gives 30, and a non-numeric string throws
     * NumberFormatException. A value of any other type falls through the string helper to the
     * default.
     */
    public static int getIntFromSharedPrefs(SharedPreferences sp, String key, int defaultValue) {
        try {
            return sp.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return Integer.parseInt(getStringFromSharedPrefs(sp, key, Integer.toString(defaultValue)));
        }
    }

    public static String getStringFromSharedPrefs(SharedPreferences sp, String key, String defaultValue) {
        try {
            return sp.getString(key, defaultValue);
        } catch (ClassCastException e) {
            Log.d(DEBUG, " Settings field [" + key + "] was set to non-string value. Defaulting to [" + defaultValue + "]");
            return defaultValue;
        }
    }

    /**
     * Only an int of exactly 1 is true, so 2 or -1 count as false. The value is read with getInt
     * alone, so a string stored under the key throws ClassCastException. applyCloudSettings stores
     * these flags with putInt.
     */
    public static Boolean getBooleanPrefs(SharedPreferences sp,String key, int defaultvalue){

        int pref = sp.getInt(key,defaultvalue);

        if( pref == 1){
            return true;
        }
        else{
            return false;
        }

    }

    public static boolean isUSDataOnly(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return getBooleanPrefs (sp, "sendOnlyUSData", 0);
    }

    public static boolean ambient_scan_enabled(Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return getBooleanPrefs(sp,"ambient_scan",1);
    }

    public static boolean appinstall_scan_enabled(Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return getBooleanPrefs(sp,"appinstall_scan",1);
    }

    /**
     * The kill switch and the US-only flag default to off, while the scan flags default to
     * enabled.
     */
    public static boolean kill_switch_enabled(Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return getBooleanPrefs(sp,"kill_switch",0);
    }

    public static boolean consent_scan_enabled(Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return getBooleanPrefs(sp,"consent_scan",1);
    }

    /**
     * Returns null when the permission check fails or on any exception; a Wi-Fi address of 0 falls
     * back to getMobileIPAddress.
     */
    public static String getIPAddress(Context context){
        try {
            if (AwsUtils.checkWifistatePermission(context) ) {

                WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                int ip = wifiInfo.getIpAddress();

                // Reversing on a little-endian host puts the int into big-endian order for
                // getByAddress, e.g. 0x04030201 becomes 0x01020304, whose bytes read 01 02 03 04.
                if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
                    ip = Integer.reverseBytes(ip);
                }

                if(ip!=0) {
                    // toByteArray uses two's complement, so an int with its high bit set still
                    // yields four bytes.
                    byte[] ipByteArray = BigInteger.valueOf(ip).toByteArray();

                    String ipAddressString;
                    try {
                        ipAddressString = InetAddress.getByAddress(ipByteArray).getHostAddress();
                    } catch (UnknownHostException ex) {
                        Log.e("WIFI IP", "Unable to get host address.");
                        ipAddressString = null;
                    }
                    return ipAddressString;
                }
                else{
                    return getMobileIPAddress();

                }
            } else {
                return null;
            }
        }
        catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the first non-loopback address in interface enumeration order, which can be IPv4 or
     * IPv6. With none found, or on any exception, it returns the literal string "NUll", not null.
     */
    public static String getMobileIPAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        return sAddr;
                    }
                }
            }
        } catch (Exception ignored) { }
        return "NUll";
    }

    /**
     * Uses the SIM's ISO country code. Anything that is not exactly two characters, or a missing
     * telephony service, gives "".
     */
    public static String getCountrycode(Context context){
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String countryCodeValue = "";
        if (tm != null) {
            if (tm.getSimCountryIso() != null) {
                countryCodeValue = tm.getSimCountryIso();

                if (countryCodeValue == null || countryCodeValue.length() == 2) {
                    // good, nothing to do here
                } else {
                    Log.d(DEBUG, "Country code must be 2 characters, was [" + countryCodeValue + "]. Sending empty country.");
                    countryCodeValue = "";
                }
            }
        }

        return countryCodeValue;



    }

}
