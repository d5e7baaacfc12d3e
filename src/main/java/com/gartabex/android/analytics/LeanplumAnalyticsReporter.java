/*
 * Reports analytics to Leanplum, switched on or off by a remote config flag. startAnalyticsService
 * takes the application context, reads the flag from the API's config service and, if it is on,
 * configures and starts Leanplum and then sets the static GartaBexApplication.isLeanplumActive.
 * updateAnalyticsAttributes and logAnalyticsEvent check that static flag, not this instance's
 * field, so they act only after a start that finished without an exception. The init, stop,
 * timed-event and stopTimedEvent methods are empty.
 */
package com.gartabex.android.analytics;

import android.app.Application;
import android.content.Context;

import com.leanplum.Leanplum;
import com.leanplum.LeanplumActivityHelper;
import com.leanplum.LeanplumDeviceIdMode;
import com.leanplum.annotations.Parser;
import com.gartabex.analytics.NPAnalyticsReporter;
import com.gartabex.android.GartaBexApplication;
import com.gartabex.android.R;
import com.gartabex.configuration.FirebaseConfigService;
import com.gartabex.data.User;
import com.gartabex.npi.GartaBexAPI;
import com.gartabex.user.UserService;
import com.gartabex.util.Logger;

import java.util.HashMap;

/**
 * This is the Leanplum implementation of NPAnalyticsReporter class.
 */

public class LeanplumAnalyticsReporter implements NPAnalyticsReporter {

    private final String TAG = LeanplumAnalyticsReporter.class.getSimpleName();

    private Context context;

    /**
     * Stays false unless the application's API exists and its config service reports Leanplum as
     * enabled.
     */
    private boolean isLeanplumEnabled = false;

    private UserService userService;

    private GartaBexAPI gartaBexAPI;


    /**
     * Does nothing; all setup happens in startAnalyticsService.
     */
    @Override
    public void initAnalyticsService(Object android) {
    }

    @Override
    public void startAnalyticsService(Object android) {
        Logger.debug(TAG, "startAnalyticsService()");
        // The argument must be a Context, and the cast to Application inside the try block
        // requires the application context itself to be passed.
        context = (Context) android;

        if (context != null) {
            // Cast outside the try block, so it needs the application to be a GartaBexApplication;
            // the API is kept for later user lookups.
            gartaBexAPI = ((GartaBexApplication) context.getApplicationContext()).getApi();
            if (gartaBexAPI!= null){
                FirebaseConfigService firebaseConfigService = gartaBexAPI.getFirebaseConfigService();
                isLeanplumEnabled = firebaseConfigService.isLeanplumEnabled();
            }

            if (isLeanplumEnabled) {
                try {
                    Leanplum.setApplicationContext(context);
                    Parser.parseVariables(context);
                    // Enable Leanplum lifecycle callbacks
                    LeanplumActivityHelper.enableLifecycleCallbacks((Application) context);
                    // App id and production key come from string resources, and must be set before
                    // Leanplum.start.
                    Leanplum.setAppIdForProductionMode(context.getResources().getString(R.string.leanplum_app_id), context.getResources().getString(R.string.leanplum_production_key));
                    Leanplum.setDeviceIdMode(LeanplumDeviceIdMode.ANDROID_ID);
                    Leanplum.start(context);

                    // Set only after every setup call above succeeds; if any of them throws, the
                    // catch logs the error and the flag stays unset.
                    GartaBexApplication.isLeanplumActive = true;
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            } else {
                Logger.debug(TAG, "startAnalyticsService – Leanplum is disabled");
            }

        } else {
            Logger.debug(TAG, "startAnalyticsService – context is null");
        }
    }

    @Override
    public void stopAnalyticsService() {
    }

    @Override
    public void updateAnalyticsAttributes() {
        Logger.debug(TAG, "updateAnalyticsAttributes()");
        // Needs Leanplum active, an API and user service present, and a logged-in user before
        // tagging Leanplum with that user's id.
        if(GartaBexApplication.isLeanplumActive && gartaBexAPI != null && gartaBexAPI.getUserService() != null
                && gartaBexAPI.getUserService().isLoggedIn()) {
            User user = gartaBexAPI.getUserService().getLoggedInUser();
            if (user != null) {
                Leanplum.setUserId(user.getUserId());
                Leanplum.forceContentUpdate();
            } else {
                Logger.debug(TAG, "updateAnalyticsAttributes "
                        + "- Failed to set User ID and force content update");
            }
        } else if (!GartaBexApplication.isLeanplumActive){
            Logger.debug(TAG, "updateAnalyticsAttributes - Leanplum is disabled");
        } else {
            // Reached when Leanplum is active but there is no API or user service, or no user is
            // logged in.
            Logger.debug(TAG, "updateAnalyticsAttributes - Cannot fetched logged in user");
        }
    }

    @Override
    public void logAnalyticsEvent(String event, HashMap<String, String> parameters) {
        if (GartaBexApplication.isLeanplumActive) {
            try {
                // creditSwapSuccess is tracked as Purchase with a numeric price, e.g. price "4.99"
                // becomes 4.99 with the skuid as info; a missing or non-numeric price throws, is
                // logged, and no event is sent.
                if ("creditSwapSuccess".equalsIgnoreCase(event)) {
                    Leanplum.track("Purchase", Double.parseDouble(parameters.get("price")), parameters.get("skuid"));
                } else {
                    Leanplum.track(event, parameters);
                }

            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
    }

    /**
     * The timed variant does nothing, so timed events never reach Leanplum.
     */
    @Override
    public void logAnalyticsEvent(String event, HashMap<String, String> parameters, boolean timed) {
    }

    @Override
    public void stopTimedEvent(String event) {
    }
}
