/*
 * Gathers in-house analytics attributes and keeps a session start time across reporter restarts.
 * initialize takes the user service and fresh-install flags from the application's API object. It
 * then reuses the time stored under "sessionTime" or stores the current time in seconds. onAppStop
 * empties that stored value while the in-memory sessionTime keeps the old one. collectDeviceInfo
 * reads context and sessionTime, so it depends on initialize, and it fills a string map with time,
 * app, version, device, market, user, session and SIM values, falling back to "NULL" or 0 when a
 * lookup fails.
 */
package com.gartabex.android.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import lib.common.util.log.DebugLog;
import core.app.analytics.AnalyticsReporter;
import lib.core.platform.settings.FreshInstallFlags;
import core.app.settings.AnalyticsSettings;
import com.gartabex.npi.GartaBexAPI;
import lib.core.user.impl.UserServiceImpl;
import app.core.util.StringCrypto;

import com.ironsource.mediationsdk.IronSource;

import com.gartabex.android.GartaBexApplication;
import com.gartabex.user.UserService;

import java.util.HashMap;

/**
 * implementation of GartaBex House analytics reporter.
 */

public class HouseAnalyticsReporter implements AnalyticsReporter, GartaBexAPI.LifecycleListener {

    /**
     * Used as the log tag for every IronSource.error and DebugLog call in this class.
     */
    @SuppressWarnings("FieldCanBeLocal") public final static String TAG = HouseAnalyticsReporter.class.getName();
    public Context context;

    /**
     * app component interface instance.
     */
    public GartaBexAPI appComponent;

    /**
     * session user preferences.
     */
    public FreshInstallFlags sessionPrefs;

    /**
     * Cast to UserServiceImpl in collectDeviceInfo, so it must be that class or null.
     */
    public UserService userService;

    /** session time */
    public String sessionTime;

    /**
     * Maps the "market" manifest meta-data value to a constant; collectDeviceInfo reports the
     * constant's name, not this value.
     */
    private enum AndroidMarket {

        GOOGLEPLAY("GooglePlay"),
        AMAZON("amazon"),
        KINDLE("kindle"),
        LOWEND("LowEnd");

        public final String market;

        AndroidMarket(String market) {
            this.market = market;
        }

        /**
         * The match is exact and case-sensitive, so "amazon" finds AMAZON but "Amazon" throws; a
         * null value also throws, since no constant's string equals null.
         */
        public static AndroidMarket findByParamValue(String marketParamValue) throws IllegalArgumentException {
            for (AndroidMarket mkt : AndroidMarket.values()) {
                if (mkt.getParamValue().equals(marketParamValue)) {
                    return mkt;
                }
            }
            throw new IllegalArgumentException("Android market " + marketParamValue + " is not supported!");
        }

        public String getParamValue() {
            return this.market;
        }
    }
    /**
     * @param contextObject application level ontext object.
     */
    @Override
    public void initialize(Object contextObject) {

        // Any argument that is not a Context throws ClassCastException here.
        this.context = (Context) contextObject;

        if (this.context != null) {

            // The context must be the GartaBexApplication instance, or this cast throws. A null
            // context leaves every field null.
            this.appComponent = ((GartaBexApplication) contextObject).getApi();

            // With no API object, userService and sessionPrefs stay null and sessionTime is not
            // set.
            if (appComponent != null) {

                this.userService = appComponent.userService;
                // analytics settings
                AnalyticsSettings analyticsSettings = appComponent.analyticsSettings;
                this.sessionPrefs = appComponent.freshInstallFlags;
                if (this.sessionPrefs != null) {
                    // Reusing the stored value keeps one session time across initialize calls
                    // until onAppStop empties it.
                    final String sessionTimeAsString = this.sessionPrefs.preferences.getString("sessionTime", null);
                    //session time.
                    if (StringCrypto.isEmpty(sessionTimeAsString)) {

                        // Milliseconds are divided down to whole seconds, e.g. 12345678 ms gives
                        // "12345".
                        sessionTime = Long.toString(System.currentTimeMillis() / 1000);
                        // Persisted so that a later initialize before the next onAppStop finds and
                        // reuses it.
                        this.sessionPrefs.putString("sessionTime", sessionTime);

                    } else {

                        sessionTime = sessionTimeAsString;
                    }
                }
            }
        }
    }

    @Override
    public void onAppStop() {
        // Without sessionPrefs, which is the case when initialize found no API object, nothing
        // happens.
        if (this.sessionPrefs != null) {
            final String sessionTimeAsString = this.sessionPrefs.preferences.getString("sessionTime", null);
            //session time.
            if (!StringCrypto.isEmpty(sessionTimeAsString)) {

                // The next initialize creates a new time whenever StringCrypto.isEmpty reports the
                // stored value empty.
                this.sessionPrefs.putString("sessionTime", "");
            }
            // Keeps the value read before clearing, so the in-memory time is the ended session's,
            // or null if none was stored.
            sessionTime = sessionTimeAsString;
        }
    }


    @Override
    public void setConfig(Object o) {

    }

    @Override
    public void logEvent(String message, HashMap<String, String> attributes) {
    }

    @Override
    public void collectDeviceInfo() {

        HashMap<String, String> map = new HashMap<>();

        long ctmstp = System.currentTimeMillis() / 1000;
        String appid = IronSource.getSku(context);
        // The literal string "NULL" stays when the lookup throws; the error goes to
        // IronSource.error and collection carries on.
        String ver = "NULL";
        try {
            ver = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionName;
        } catch (Exception e) {
            IronSource.error(TAG, e);
        }
        // With release "13" the result is "Android 13"; devmodel joins manufacturer and model with
        // no separator.
        String devosMain = "Android ";

        // device operating system information.
        String devos = devosMain + Build.VERSION.RELEASE;

        // device manufacturer model.
        String devmodel = Build.MANUFACTURER+Build.MODEL;

        // application market info.
        Bundle metaData = null;
        try {
            // metaData is null when the application declares no meta-data.
            metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (Exception e) {
            IronSource.error(TAG, e);
        }
        String platform = "NULL";
        try {
            // No meta-data means GOOGLEPLAY; a missing or unknown "market" value throws in
            // findByParamValue and leaves platform as "NULL".
            AndroidMarket market = metaData == null ? AndroidMarket.GOOGLEPLAY : AndroidMarket.findByParamValue(metaData.getString("market"));
            // toString gives the constant name, e.g. "GOOGLEPLAY" rather than "GooglePlay".
            platform = market.toString();
        } catch (Exception e) {
            // not identified market
        }

        String userid = "NULL";
        // userid is filled for a logged-in user, personaid once the user is loaded; otherwise they stay "NULL".
        if (userService != null && ((UserServiceImpl) userService).isLoggedIn()) {

            userid = ((UserServiceImpl) userService).userId;
        }
        DebugLog.logConcat("userid = ", userid, TAG);

        String personaid = "NULL";
        if (userService != null && ((UserServiceImpl) userService).currentUser != null) {

            personaid = ((UserServiceImpl) userService).currentUser.getCurrentPersona().getId();
        }
        DebugLog.logConcat("personaid = ", personaid, TAG);

        // This may be null; then sessionid stays "NULL" and the map holds null under
        // advertisingid.
        String advertisingid = GartaBexApplication.advertisingId;

        String sessionid = "NULL";
        // For example, advertising id "abc" and session time "12345" give "abc-12345".
        if (!StringCrypto.isEmpty(sessionTime) && advertisingid != null) {
            sessionid = DebugLog.concatBuilder(advertisingid, "-").append(sessionTime).toString();
        }
        DebugLog.logConcat("sessionid: ", sessionid, TAG);

        // prepare version number info
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionCode;
        } catch (Exception e) {
            IronSource.error(TAG, e);
        }
        int derivedVersionCode = 0;
        try{
            // A missing meta-data bundle throws and is caught, and a missing key reads as 0, so in
            // both cases no suffix is added.
            derivedVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(),PackageManager.GET_META_DATA).applicationInfo.metaData.getInt("com.android.vending.derived.apk.id");
        } catch (Exception e){
            IronSource.error(TAG, e);
        }
        String fullver = String.valueOf(versionCode);
        // For example, versionCode 42 with derived id 7 gives "42_7"; a derived id of 0 gives just
        // "42".
        if (derivedVersionCode > 0) {
            fullver = DebugLog.concatBuilder(fullver, "_").append(String.valueOf(derivedVersionCode)).toString();
        }

        // obtain MVNO status.
        final String mvnostatus = IronSource.getSimStatusName(context, appComponent);

        // put parameter into arguments.
        map.put("sessionid", sessionid);
        // ctmstp is the seconds timestamp taken at the start of this method.
        map.put("ctmstp", Long.toString(ctmstp));
        map.put("appid", appid);
        map.put("ver", ver);
        map.put("userid", userid);
        map.put("personaid", personaid);
        map.put("platform", platform);
        map.put("devos", devos);
        map.put("devmodel", devmodel);
        map.put("advertisingid", advertisingid);
        map.put("fullver", fullver);

        map.put("mvnostatus", mvnostatus);
    }

    @Override
    public void dispatchEvent(String message, HashMap<String, Object> attributes) {

    }

    @Override
    public void onSessionStart() {

    }

    @Override
    public void onSessionEnd() {

    }

    @Override
    public void onAppStart() {

    }

    @Override
    public void onPause() {

    }
}
