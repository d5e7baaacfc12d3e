package com.cytatix.sdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * Core state of the CytaTixSDK. Handles
 * <ul>
 * <li>Initializing apiKey, apiSecret and the captured device/user information</li>
 * <li>Synchronizing device, config, account and event data with the server</li>
 * </ul>
 * 
 */
final class CytaTixSDKCore {

    /**
     * Static Fields
     */
    public static final String TAG = CytaTixSDKCore.class.getSimpleName();
    /**
     * Set by initialize. getContext throws until then.
     */
    private static Context appContext = null;
    static boolean sdkDebug = false;
    private static boolean flagA = true;
    private static boolean flagB = false;
    private static String environment = "prod";
    private static boolean flagC = false;
    private static boolean flagD = false;
    private static String errorLevel = "error";
    
    /**
     * Filled by CytaTixSDK.init and null before it.
     */
    static String screenDensity;
    static String screenSize;
    static String carrierName;
    static String osVersion;
    static String release;
    static String device;
    static String model;
    static String product;
    static String brand;
    static String display;
    static String cpuAbi;
    static String cpuAbi2;
    static String unknownValue;
    static String hardware;
    static String buildId;
    static String manufacturer;
    static String serial;
    static String deviceUser;
    static String deviceHost;

    /**
     * Any of these may be null when the caller passed null.
     */
    static String userFirstName;
    static String userLastName;
    static String userEmail;
    static String userPhoneNumber;
    static String userAccountId;
    static Integer userAge;
    static String userGender;
    static String userRace;
    static String userEmploymentStatus;
    static String userIncome;
    static Boolean userMarried;
    static Boolean userHasKids;
    
    /**
     * Set only at the end of initialize, so an exception earlier leaves it false.
     */
    static boolean initialized = false;

    static CytatixLocationManager locationManager = null;
    /**
     * Counts device registration attempts. It resets when a token is found or after more than 10
     * attempts.
     */
    private static int retryCount = 0;
    static String registrationToken = null;

    static String pendingUrl;
    /** The tab the library was opened on ("cytatix" or "sticker"), cleared once the sticker tab is shown. */
    static String registrationError;
    static IMEasyDialog dialog;
    static int syncCount;

    static Campaign pendingCampaign;
    static String pendingToken;
    /**
     * Volatile so that writes on one thread are seen on others. These flags provide no locking.
     */
    static volatile boolean syncing;
    static volatile boolean deviceRegistered;
    static volatile boolean configPending = false;
    static volatile boolean accountPending = false;
    static volatile boolean eventPending = false;
    /**
     * Null means not synced since initialize. isExpired treats null as expired.
     */
    static volatile Date accountSyncDate = null;
    static volatile Date configDate = null;
    static volatile Date eventDate = null;
    static String pendingMessage;
    static boolean receivingSticker;
    static boolean libraryOpen;

    public static List<Account> accounts;
    public static List<Category> categories;
    public static List<Campaign> campaignList;
    public static List<Campaign> cachedCampaigns;
    public static List<Campaign> campaigns;

    // Main thread handler used for the delayed sync and registration work
    private static Handler handler = new Handler();

    // Gate that serializes the registration and account parsing work
    static TaskGate taskGate = new TaskGate();
    static SdkState sdkState = new SdkState();

    /**
     * @return The Android context that is used to import most of the cytatix
     *         functionality.
     */
    public static Context getContext() {
        // Never returns null. It throws with guidance instead, so later null checks on its result
        // always pass.
        if (appContext == null) {
            throw new NullPointerException(
                    "Please be sure to call the Cytatix Init method and pass a valid Application Context as the first parameter.  The context is Null which means the init method was not called, or a context other than the Application context was passed and is now Null.");
        }
        return appContext;
    }

    /**
     * @return The shared location manager, created on first use
     *
     */
    public static CytatixLocationManager getLocationManager() {
        // Created on the first call; later calls return the same instance.
        if(locationManager == null){
            locationManager = new CytatixLocationManager();
        }
        return locationManager;
    }

    /**
     * Initialize. User must use the CytaTix sdk public
     * methods, NO REFLECTION! Otherwise application crash will be experienced
     * where initialize method is called via reflection.
     * 
     * @param applicationContext
     *            the application context
     * @param apiKey
     *            the api key
     * @param apiSecret
     *            the api secret
     * @param sdkDebug - debug flag; when it or the api key changes the cached data is cleared.
     */
    public static final void initialize(Context applicationContext,
            String apiKey, String apiSecret, boolean sdkDebug) {
        Log.i(TAG, "Supports Stickers: 0");

        CytaTixSDKCore.sdkDebug = sdkDebug;
        CytaTixSDKCore.appContext = applicationContext;

        CytatixRequestAuthenticator.API_KEY = apiKey;
        CytatixRequestAuthenticator.API_SECRET = apiSecret;

        // Clear the cached data when the debug flag or the api key changed since the last run
        String keyHash = CollectionUtil.hash(apiKey);
        // Mode 0 is MODE_PRIVATE, the same preferences file CytaTixSDK writes.
        SharedPreferences sp = applicationContext.getSharedPreferences("CytatixPreferences", 0);
        boolean lastRunDebug = sp.getBoolean("LastRunDebug", false);
        // On a first run the default "empty" stands in for the hash, so the comparison forces one
        // clear unless the hash is that text. The comparison ignores case.
        String lastRunKeyHash = sp.getString("LastRunKeyHash", "empty");
        if (lastRunDebug != sdkDebug
                || !lastRunKeyHash.equalsIgnoreCase(keyHash)) {
            DatabaseHelper dh = new DatabaseHelper(applicationContext);
            SQLiteDatabase db = dh.getWritableDatabase();
            // Cached data from another key or debug mode is dropped, along with the stored device
            // id and send instance id.
            dh.clearTables(db);
            db.close();
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("LastRunDebug", sdkDebug);
            editor.putString("LastRunKeyHash", keyHash);
            editor.remove("im_device_id");
            IDM_SendInstance.setCurrentSendInstanceId(null, applicationContext);
            // Committed after the tables are cleared, so the markers update only once clearTables
            // has returned.
            editor.commit();
        }

        // parse the data base after initializing.

        try {
            // We have to wrap these queries in case the call fails at the database/caching level
            // In the case of a failure the immojis will exist from the DM calls and the library will not open, but we can at least not crash.
            accounts = IPR_Account.parseItems(Account
                    .queryAll(CytaTixSDKCore.getContext().getContentResolver()));
            categories = IPR_Category
                    .parseCategories(Category.queryAll(CytaTixSDKCore.getContext().getContentResolver()));
            campaigns = IPR_Campaign.parseCampaignEntries(Campaign
                    .queryAll(CytaTixSDKCore.getContext().getContentResolver()));

            // Sorted in place, so the list elements must be Comparable.
            Collections.sort(accounts);
            Collections.sort(categories);
            Collections.sort(campaigns);

        } catch (JSONException e) {
            // A JSONException leaves the lists assigned before the failure and keeps the older
            // values for the rest. Init continues.
            e.printStackTrace();
        }

        // Null dates make isExpired true, so the first sync after initialize fetches everything.
        accountSyncDate = null;
        configDate = null;
        eventDate = null;
        retryCount = 0;

        // Foreground tracking needs API 14 or later. The cast requires an Application context, or
        // it throws ClassCastException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Foreground.init((Application) applicationContext);
            // Removing before adding keeps a repeated initialize from registering the listener
            // twice.
            Foreground.get((Application) applicationContext).removeListener(foregroundListener);
            Foreground.get((Application) applicationContext).addListener(foregroundListener);
        }
        else
        {
            // Below API 14 there are no foreground callbacks, so the sync loop is started directly
            // after 10 ms.
            handler.postDelayed(syncRunnable, 10);
        }

        /** Copy the image loader test image onto the SD card */
        File testImage = new File("/mnt/sdcard", "Universal Image Loader @#&=+-_.,!()~'%20.png");
        // Copied only when absent. The copy runs on its own thread, so initialize does not wait
        // for it.
        if (!testImage.exists()) {
             copyTestImage(testImage);
        }

        initialized = true;
    }

    /**
     * Offline backoff: 0, then 1000 ms, doubling while under 60000 (1000, 2000, ..., 32000,
     * 64000), then it stays at 64000.
     */
    private static int retryDelay = 0;
    private static Runnable syncRunnable = new Runnable() {
        @Override
        public void run() {
            // Refreshed on every run, overwriting the value set when the library was opened.
            syncRequested = CytaTixSDK.isNetworkConnected(getContext());
            // When account data is not yet expired, only the cleanup runs.
            if(isExpired(CytaTixSDKCore.accountSyncDate)){
                if(!syncRequested){


                    if(retryDelay == 0) {
                        retryDelay = 1000; //start with 1sec
                    } else if(retryDelay < 60000){ //exponential retry until the delay reaches about a minute, then keep trying at that delay
                        retryDelay = retryDelay * 2;
                    }
                    handler.postDelayed(syncRunnable, retryDelay);
                    return;
                }

                // Reset so the next offline spell starts again at 1 second.
                retryDelay = 0;
                // Build.VERSION.SDK is the string form. 14 is ICE_CREAM_SANDWICH, the same cutoff
                // initialize uses.
                if(Integer.valueOf(android.os.Build.VERSION.SDK) >= 14) {
                    // Device is running ICS or above, so the foreground listener triggers the next sync
                    registerAccount();
                } else {
                    //Device is below ICS so just run it automatically every four hours
                    retryDelay = 1000*60*60*4; //4 hours in milliseconds
                    // The delay is 1000*60*60*4 = 14,400,000 ms, and the runnable reschedules
                    // itself after registering.
                    registerAccount();
                    handler.postDelayed(this, retryDelay);
                }
            }
            // Runs on every pass, whether or not a sync happened.
            DatabaseHelper.cleanup();
        }
    };

    static Foreground.Listener foregroundListener = new Foreground.Listener(){
        @Override
        public void onBecameForeground(){
            inForeground = true;
            IDM_Event.skipTrackOne();

            if(registrationToken == null){
                registrationToken = Device.getRegistrationToken(appContext);
            }

            // Config is requested only with a non-empty token and once configDate is older than
            // the update interval.
            if(registrationToken != null && registrationToken.length() > 0 && isExpired(CytaTixSDKCore.configDate)){
                IPR_Config configRequest = new IPR_Config();
                if (configRequest != null) {
                    CytaTixSDKCore.configPending = true;
                    RestCallScheduler.schedule(appContext, configRequest);
                }
            }
            // Every return to the foreground triggers a sync check after 10 ms.
            handler.removeCallbacks(syncRunnable);
            handler.postDelayed(syncRunnable, 10L);

            getLocationManager().enableUpdatingLocation(true);
        }

        @Override
        public void onBecameBackground(){
            inForeground = false;
            IDM_Event.skipTrackTwo();

            // Upload the pending events before going to the background
            IPR_Event eventRequest = new IPR_Event();
            if (eventRequest != null) {
                // An upload is scheduled only when queued events exist. eventPending is cleared in
                // onEventCompleted.
                if (IDM_Event.queryAll(CytaTixSDKCore.appContext.getContentResolver()).length() > 0) {
                    CytaTixSDKCore.eventPending = true;
                    RestCallScheduler.schedule(appContext, eventRequest);
                }
            }

            //Turn off location updates as soon as the app goes to the background.
            getLocationManager().enableUpdatingLocation(false);
        }
    };

    static boolean syncRequested = false;
    static boolean inForeground = false;
    static String eventBusName = "CytatixEventBus";
    /**
     * ThreadEnforcer.MAIN makes Otto reject posts from other threads, so completion events go
     * through MainThreadPoster.
     */
    static Bus eventBus = new Bus(ThreadEnforcer.MAIN, eventBusName);

    /**
     * Each stream is closed in finally once it is open. An IOException is only logged.
     */
    private static void copyTestImage(final File toimage) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream iss = appContext.getAssets().open("Universal Image Loader @#&=+-_.,!()~'%20.png");
                    try {
                    FileOutputStream fos = new FileOutputStream(toimage);
                    // Copies in 8192-byte chunks. read returns -1 at the end of the asset.
                    byte[] buf = new byte[8192];
                    try {
                        int len;
                        while ((len = iss.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                    } finally {
                        try {
                            fos.flush();
                        } finally {
                            fos.close();
                        }
                    }
                    } finally {
                        iss.close();
                    }
                } catch (IOException e) {
                    
                    Log.w(TAG, "Can't copy test image onto SD card");
                }
            }
        }).start();
    }

    /**
     * deviceRegistered stays true while the request is outstanding and is cleared in
     * onEventCompleted. retryCount grows by one per scheduled request.
     */
    private static void registerDevice() {
        if (getContext() != null) {
            IPR_Device deviceRequest = new IPR_Device();
            if (deviceRequest != null) {
                deviceRegistered = true;
                RestCallScheduler.schedule(appContext, deviceRequest);
                retryCount++;
            }
        }
    }

    /**
     * Fetches the device registration token. Without a token the device is registered
     * (retried with a growing delay); with a token the account library is requested.
     * Access is throttled by the task gate.
     */
    private final static void registerAccount() {

        try {
            // The gate is released in onEventCompleted when a scheduled request finishes.
            taskGate.acquire();
        } catch (InterruptedException e) {
            taskGate.release();
        }
        registrationToken = Device.getRegistrationToken(appContext);
        String s = registrationToken;

        // A null or whitespace-only token counts as missing.
        if (registrationToken == null || registrationToken.trim().length() == 0) {

            if(retryCount > 10){
                // Logged at most once per 86,400,000 ms (60*60*24*1000, one day).
                CytatixExceptionHandler.logCriticalMessageWithThresholdMillis("Registration retry limit exceeded, aborting registration","reg_fail", 60*60*24*1000);
                retryCount = 0; //Reset so that registration is attempted again later
                return;
            }

            // The delay grows by one second per attempt. For example, retryCount 3 waits 3000 ms.
            if (retryCount > 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        registerDevice();
                    }
                }, retryCount * 1000);
            } else {
                registerDevice();
            }
            return;
        }

        retryCount = 0; //the registration token is available, so the retry count starts over

        IPR_Account account = new IPR_Account();
        if (account != null) {
            // Determine density
            float scale = getContext().getResources().getDisplayMetrics().density;
            // Clamped to at least 1, so a density of 0.75 requests 1.0. The float prints as, for
            // example, "?scale=2.0&9patch=1".
            scale = scale < 1 ? 1 : scale;

            // Build the URL to retrieve the Cytatix Library image set
            String suffix = "?scale=" + scale + "&9patch=1";
            accountPending = true;
            RestCallScheduler.schedule(getContext(), account, suffix);
        }
    }

    /**
     *
     * Method for checking whether @param date is older than the update interval in seconds
     *
     */
    public static boolean isExpired(Date date) {
        // Whole seconds are compared with integer division. With interval 0, a date 1500 ms old
        // gives 1 > 0 (expired), while one 900 ms old gives 0 (not expired).
        long interval = getUpdateIntervalSec();
        if(null == date){
            return true;
        }
        else{
            return (((new Date().getTime()) - (date.getTime())) / 1000) > interval;
        }
    }

    // Handling create database/network request done for account, device,
    // config, event
    public static final void onEventCompleted(final int syncResult, final String serviceClass) {
        // Releases the gate on every completion, whichever service finished.
        taskGate.release();
        if (serviceClass.contains("com.cytatix.sdk.IPR_Device")) {
            // A finished device registration fetches config and resumes registerAccount, which
            // retries if there is still no token.
            deviceRegistered = false;

            // Fetch server configuration
            IPR_Config configRequest = new IPR_Config();
            if (configRequest != null) {
                configPending = true;
                RestCallScheduler.schedule(appContext, configRequest);
            }

            // Continue account registration
            registerAccount();
        }

        if (serviceClass.contains("com.cytatix.sdk.IPR_Config")) {
            configPending = false;
            configDate = new Date();
        }

        if (serviceClass.contains("com.cytatix.sdk.IPR_Event")) {
            eventPending = false;
            eventDate = new Date();
        }

        if (serviceClass.contains("com.cytatix.sdk.IPR_Account")) {

            // Retrieve the freshly-loaded account data so we can start parsing
            // into useable objects.
            accountSyncDate = new Date();

            try {
                // The gate is taken for parsing only when the network was available at the last
                // check.
                if(CytaTixSDKCore.syncRequested) {
                    taskGate.acquire();
                }
                try {
                    accounts = IPR_Account.parseItems(Account.queryAll(CytaTixSDKCore.getContext().getContentResolver()));
                    categories = IPR_Category.parseCategories(Category.queryAll(CytaTixSDKCore.getContext().getContentResolver()));
                    campaigns = IPR_Campaign.parseCampaignEntries(Campaign.queryAll(CytaTixSDKCore.getContext().getContentResolver()));

                    Collections.sort(accounts);
                    Collections.sort(categories);
                    Collections.sort(campaigns);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                taskGate.release();
            } catch (InterruptedException e) {
                taskGate.release();
            } finally {
                // Runs even if parsing failed or was interrupted, so subscribers are always told
                // the account sync finished.
                accountPending = false;
                UiThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Notify the event bus subscribers on the UI thread that the sync completed
                        eventBus.post(new CytatixSyncCompletedEvent(syncResult));
                    }
                });
            }
        }
    }

    /**
     * @return the UPDATE_INTERVAL_SEC value to check if data is expired
     */
    static final long getUpdateIntervalSec() {
        // A missing setting gives the default "0", meaning interval 0. A non-numeric value makes
        // parseLong throw NumberFormatException.
        String updateInterval = "0";
        if(appContext != null){
            updateInterval = ConfigEntry.getString(appContext.getContentResolver(), "update_interval_sec", "0");
        }
        if (!TextUtils.isEmpty(updateInterval)) {
            return Long.parseLong(updateInterval);
        }
        return 0;
    }

    /**
     * @return the boolean config setting, or the default value if it is not available
     */
    static final boolean getBooleanSetting(final String settingName, boolean defaultValue) {
        boolean value = defaultValue;
        // Returns the default when there is no context or the name is empty.
        if(appContext != null && !TextUtils.isEmpty(settingName)){
            value = ConfigEntry.getBoolean(appContext.getContentResolver(), settingName, defaultValue);
        }
        return value;
    }

    /**
     * @return the string config setting, or the default value if it is not available
     */
    static final String getStringSetting(final String settingName, final String defaultValue) {
        String value = defaultValue;
        if(appContext != null && !TextUtils.isEmpty(settingName)){
            value = ConfigEntry.getString(appContext.getContentResolver(), settingName, defaultValue);
        }
        return value;
    }

    /**
     * @return the captured device and user information, one value per line
     */
    static final String getDeviceInfo() {
        // One "Label: value" pair per line. Unset fields print as "null".
        String info = "ScreenDensity: " + screenDensity;
        info = info + "\nScreenSize: " + screenSize;
        info = info + "\nCarrierName: " + carrierName;
        info = info + "\nOS: " + osVersion;
        info = info + "\nRelease: " + release;
        info = info + "\nDevice: " + device;
        info = info + "\nModel: " + model;
        info = info + "\nProduct: " + product;
        info = info + "\nBrand: " + brand;
        info = info + "\nDisplay: " + display;
        info = info + "\nCpuAbi: " + cpuAbi;
        info = info + "\nCpuAbi2: " + cpuAbi2;
        info = info + "\nUnknown: " + unknownValue;
        info = info + "\nHardware: " + hardware;
        info = info + "\nId: " + buildId;
        info = info + "\nManufacturer: " + manufacturer;
        info = info + "\nSerial: " + serial;
        info = info + "\nDeviceUser: " + deviceUser;
        info = info + "\nDeviceHost: " + deviceHost;
        info = info + "\nUserFirstName: " + userFirstName;
        info = info + "\nUserLastName: " + userLastName;
        info = info + "\nUserEmail: " + userEmail;
        info = info + "\nUserPhoneNumber: " + userPhoneNumber;
        info = info + "\nUserAccountNameOrId: " + userAccountId;
        info = info + "\nUserAge: " + userAge;
        info = info + "\nUserGender: " + userGender;
        info = info + "\nUserRace: " + userRace;
        info = info + "\nUserEmploymentStatus: " + userEmploymentStatus;
        info = info + "\nUserIncome: " + userIncome;
        info = info + "\nUserMarried: " + userMarried;
        return info + "\nUserHasKids: " + userHasKids;
    }

    public final static boolean hasAccounts() {
        // True only when accounts exist, the list is non-empty and Account.disabled is false.
        return ((accounts != null && !accounts.isEmpty()) && !Account.disabled);
    }

    public static String getAppName(){
        String appName = null;
        Context context = CytaTixSDKCore.getContext();
        if(context != null){
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInformation = null;

            try {
                // On NameNotFoundException the name stays null and falls back to "Unknown".
                applicationInformation = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);
            } catch (final PackageManager.NameNotFoundException e) {
            }

            if (applicationInformation != null) {
                appName = (String) packageManager.getApplicationLabel(applicationInformation);
            }
        }

        if(appName == null){
            appName = "Unknown";
        }
        return appName;

    }

    public interface StickerCallbackClass {
        void stickerSelectedCallback(String stickerUrl, String campaignId, String sendInstanceId, String text, String textAlignment);
    }
}
