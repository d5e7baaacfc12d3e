package com.gartabex.android.util;

import android.app.Activity;
import android.app.Application;

import com.annimon.stream.Optional;
import com.applovin.sdk.AppLovinSdk;
import com.crashlytics.android.Crashlytics;
import com.cuebiq.cuebiqsdk.CuebiqSDK;
import com.zalnomex.core.GfyCoreInitializationBuilder;
import com.zalnomex.core.GfyCoreInitializer;
import com.zalnomex.core.ZalnomexApplicationInfo;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mopub.mobileads.MoPubConversionTracker;
import com.gartabex.android.GartaBexApplication;
import com.gartabex.android.R;
import com.gartabex.data.User;
import com.gartabex.network.UrlHelper;
import com.gartabex.npi.GartaBexAPI;
import com.gartabex.util.Logger;
import com.gartabex.util.UserUtil;
import com.pushspring.sdk.PushSpring;
import com.verizon.ads.edition.StandardEdition;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;

import me.kiip.sdk.Kiip;

/**
 * This class handles any initialization related to a third party SDK.
 */

public class ThirdPartyInitializationManager {

    private static final String TAG = "tp/ThirdPartyInitializationManager";
    /**
     * Set on the first activity creation and never cleared in this class, so activity-level setup
     * runs at most once per manager instance.
     */
    private boolean initializationComplete;

    /**
     * Runs the SDK setup that only needs the Application. Keep FirebaseApp.initializeApp first,
     * because FirebaseInstanceId.getInstance() below needs the default Firebase app to exist.
     */
    public void applicationCreationInitialization(Application application, GartaBexAPI api) {

        Logger.debug(TAG, "Application creation");

        FirebaseApp.initializeApp(application);

        // Kiip SDK
        UrlHelper.Environments environment = api.freshInstallFlags.getEnvironment();
        // A null environment falls through to the live credentials. Only STAGE and STAGE_DC use
        // the QA pair.
        if (environment != null &&
                (environment.equals(UrlHelper.Environments.STAGE) ||
                        environment.equals(UrlHelper.Environments.STAGE_DC))) {
            Logger.debug(TAG, "Kiip \u2013 init with QA credentials");
            Kiip.init(application, "YOUR_KIIP_QA_APP_KEY", "YOUR_KIIP_QA_APP_SECRET");
        } else {
            Logger.debug(TAG, "Kiip \u2013 init with Live credentials");
            Kiip.init(application, application.getString(R.string.kiip_app_key), application.getString(R.string.kiip_app_secret));
        }

        // This can be null if Firebase has not generated a token yet. Readers of firebaseToken
        // must accept null.
        GartaBexApplication.firebaseToken = FirebaseInstanceId.getInstance().getToken();

        // ZalnoMex
        GfyCoreInitializer.initialize(new GfyCoreInitializationBuilder(application,
                new ZalnomexApplicationInfo(application.getString(R.string.zalnomex_app_id),
                        application.getString(R.string.zalnomex_app_secret))));

        // Fabric
        Fabric.with(application, new Crashlytics());

        StandardEdition.initialize(application, application.getString(R.string.verizon_site_id));

        AppLovinSdk.initializeSdk(application);
    }


    /**
     * Activity-level setup for SDKs that need an Activity. It returns at once after the first
     * call, even if that first call failed partway.
     */
    public void activityCreationInitialization(final Activity activity, GartaBexAPI api) {

        Logger.debug(TAG, "Activity creation");

        if (initializationComplete) {
            return;
        }

        // The flag is set before any work starts. If a later step throws, the setup is not retried
        // on the next activity.
        initializationComplete = true;
        ((GartaBexApplication) activity.getApplication()).getApi().getAdsWrapper().initAdsWrapper(activity);

        /**
         * Get a unique identifier for this user's device. This needs to happen on a background
         * thread and the object passed into PushSpring's init method.
         */
        new Thread(() -> {
            // The advertising ID lookup blocks, so it runs on its own thread that nobody waits
            // for.
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity.getApplicationContext());
                // The static fields are written only when lookup succeeds with a non-null result.
                // Otherwise they keep whatever values they held before.
                if (adInfo != null) {
                    GartaBexApplication.advertisingId = adInfo.getId();
                    GartaBexApplication.isLimitAdTrackingEnabled = adInfo.isLimitAdTrackingEnabled();
                }
            } catch (IOException e) {
                Logger.error(TAG, "IOException: " + e);
            } catch (GooglePlayServicesNotAvailableException e) {
                Logger.error(TAG, "GooglePlayServicesNotAvailableException: " + e);
            } catch (GooglePlayServicesRepairableException e) {
                Logger.error(TAG, "GooglePlayServicesRepairableException: " + e);
            } catch (RuntimeException e) {
                // Unchecked failures from the lookup are logged here, so they never end the thread
                // uncaught.
                Logger.error(TAG, "RuntimeException: " + e);
            }
            Logger.debug(TAG, "Advertising ID = " + GartaBexApplication.advertisingId);
            Logger.debug(TAG, "Is Limit Ad Tracking Enabled? - " + GartaBexApplication.isLimitAdTrackingEnabled);
        }).start();

        MoPubConversionTracker conversion = new MoPubConversionTracker(activity);
        conversion.reportAppOpen(); // reports app open to MoPub

        api.getFirebaseConfigService().syncConfig();

        api.getNpAnalyticsManager().getNpAnalyticsWrapper().updateAllAnalyticsAttributes();

        // PushSpring - UA settings
        PushSpring.sharedPushSpring().init(activity, activity.getString(R.string.pushspring_api_key), GartaBexApplication.advertisingId, GartaBexApplication.isLimitAdTrackingEnabled);
        // If the user is logged in during creation the PushSpring service won't know that they are
        // logged in until they login which reports they are logging in. To work around the edge
        // case of being logged in already we have to "trigger" a user logging in form here.
        if (api.getUserService().isLoggedIn()) {
            // This goes through userLoggedIn, so PushSpring transmission is turned on only for a
            // logged-in user.
            userLoggedIn(api.getUserService().getLoggedInUser());
        } else {
            // if not logged in than don't log anything
            PushSpring.sharedPushSpring().setTransmissionAllowed(false);
        }

        // If the user limits ad tracking, tell the CuebiqSDKCollection that it should be disabled
        if (GartaBexApplication.isLimitAdTrackingEnabled) {
            Logger.debug(TAG, "CuebiqSDKCollection is disabled");
            CuebiqSDK.disableSDKCollection(activity);
        } else {
            Logger.debug(TAG, "CuebiqSDKCollection is enabled");
            CuebiqSDK.enableSDKCollection(activity);
        }
    }

    /**
     * A null user is ignored. In that case Kiip, Crashlytics and the PushSpring transmission flag
     * keep their current state.
     */
    public void userLoggedIn(User user) {
        Optional.ofNullable(user).ifPresent(usrObject -> {
            Kiip.getInstance().setUserId(user.getUserId());
            Logger.debug(TAG, "Kiip \u2013 user ID is now set");
            Kiip.getInstance().setEmail(UserUtil.getVerifiedEmailAddress(user));
            Logger.debug(TAG, "Kiip \u2013 email is now set");

            // The email comes from the verified-email helper, so Kiip and Crashlytics get the same
            // value.
            Crashlytics.setUserIdentifier(user.getUserId());
            Crashlytics.setUserEmail(UserUtil.getVerifiedEmailAddress(user));
            Crashlytics.setUserName(UserUtil.getUsername(user));

            // if user has been logged in than we'll log anything
            PushSpring.sharedPushSpring().setTransmissionAllowed(true);
        });
    }
}
