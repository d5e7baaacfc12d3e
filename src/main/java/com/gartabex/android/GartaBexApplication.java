package com.gartabex.android;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.cytatix.sdk.CytaTixSDK;
import com.gartabex.android.analytics.NPAnalyticsWrapperImpl;
import com.gartabex.android.network.NetworkConnectionMonitor;
import com.gartabex.android.util.ThirdPartyInitializationManager;
import com.gartabex.npi.GartaBexAPI;

import lib.core.user.impl.UserServiceImpl;

/**
 * The app's Application: creates the service holder once, starts analytics, reads the stored
 * personas back, restores the stored session and its user, tells the lifecycle listeners when
 * the app comes to the foreground and leaves it, and the holder when the network comes and goes.
 */
public class GartaBexApplication extends Application {

    /** The device's advertising id, once it is known. */
    public static String advertisingId;
    public static boolean isLimitAdTrackingEnabled;
    /** Whether the outside marketing analytics service has been started. */
    public static boolean isLeanplumActive;
    /** Whether calls are enabled for this install. */
    public static boolean callsEnabled = true;
    /** The push token, once Firebase has one. */
    public static String firebaseToken;

    private GartaBexAPI api;
    private NetworkConnectionMonitor networkMonitor;
    private int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        api = new GartaBexAPI(this);
        final ThirdPartyInitializationManager thirdParty = new ThirdPartyInitializationManager();
        thirdParty.applicationCreationInitialization(this, api);
        CytaTixSDK.init(this, getString(R.string.cytatix_api_key), getString(R.string.cytatix_api_secret), false,
                null, null, null, null, null, null, null, null, null, null, null, null);
        final NPAnalyticsWrapperImpl analytics = api.getNpAnalyticsManager().getNpAnalyticsWrapper();
        analytics.runInBackground();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityStarted(Activity activity) {
                if (startedActivities++ == 0) {
                    analytics.onAppStart();
                }
            }

            @Override public void onActivityStopped(Activity activity) {
                if (--startedActivities == 0) {
                    analytics.onAppStop();
                }
            }

            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { thirdParty.activityCreationInitialization(activity, api); }

            @Override public void onActivityResumed(Activity activity) { }

            @Override public void onActivityPaused(Activity activity) { }

            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

            @Override public void onActivityDestroyed(Activity activity) { }
        });
        UserServiceImpl userService = (UserServiceImpl) api.userService;
        // the known names first: with no user yet, none of them is looked up again
        api.getDatabaseWrapper().getPersonas(api.getContactsService());
        if (userService.isSessionValid()) {
            userService.restoreUser();
            userService.refreshUser();
        }
        // the network's comings and goings, which reach no manifest receiver: registered once for the process
        if (networkMonitor == null) {
            networkMonitor = new NetworkConnectionMonitor();
            registerReceiver(networkMonitor, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public GartaBexAPI getApi() {
        return api;
    }
}
