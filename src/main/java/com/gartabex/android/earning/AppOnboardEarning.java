/*
 * Shows AppOnboard game demos and reports how each one ends to the EarningServiceListener given to
 * init. init reads the app ID, picks a zone from the currency code, tags impressions with the user
 * ID and a development flag, and then initialises the SDK. showGameDemo presents that zone if the
 * SDK reports it ready. The video, offer wall and preload entry points do nothing, so game demos
 * are the only content this wrapper provides.
 */
package com.gartabex.android.earning;

import android.content.Context;

import com.apponboard.sdk.AppOnboard;
import com.apponboard.sdk.AppOnboardPresentationListener;
import com.apponboard.sdk.AppOnboardPresentationResult;
import com.gartabex.ads.EarningCookie;
import com.gartabex.ads.EarningServiceListener;
import com.gartabex.ads.EarningsWrapper;
import com.gartabex.android.GartaBexApplication;
import com.gartabex.android.R;
import com.gartabex.configuration.FirebaseConfigService;
import com.gartabex.network.UrlHelper;
import com.gartabex.npi.GartaBexAPI;
import com.gartabex.util.Logger;

import java.util.Date;

/**
 * Wrapper for AppOnboard Game Demo service.
 */
public class AppOnboardEarning implements EarningsWrapper {

    private static String TAG = AppOnboardEarning.class.getSimpleName();
    private EarningServiceListener earningServiceListener;
    private String appId = null;
    /**
     * appId and zoneId are both set by init; showGameDemo uses zoneId, so init must run first.
     */
    private String zoneId = null;

    /**
     * Event listener which receives the success/error events when a game demo
     * finishes
     */
    private AppOnboardPresentationListener appOnboardPresentationListener = new AppOnboardPresentationListener() {
        @Override
        public void onAppOnboardPresentationFinished(AppOnboardPresentationResult appOnboardPresentationResult) {

            // A null result counts as a failure, so the listener hears either onGameDemoFinished
            // or onGameDemoError for each finished presentation.
            if (appOnboardPresentationResult != null && appOnboardPresentationResult.success()) {
                Logger.debug(TAG, "onAppOnboardPresentationFinished – success!");
                AppOnboardEarning.this.earningServiceListener.onGameDemoFinished();
            } else {
                AppOnboardEarning.this.earningServiceListener.onGameDemoError(EarningServiceListener.EarningErrorCode.GAME_DEMO_FAILED);
            }

        }
    };

    @Override
    public void loadVideoAdPriorityFromConfig(FirebaseConfigService firebaseConfigService) {

    }

    @Override
    public int getVideoAdPriority() {
        // A fixed -1 regardless of remote config, since loadVideoAdPriorityFromConfig above stores
        // nothing.
        return -1;
    }

    @Override
    public void init(EarningCookie earningCookie,
                     final EarningServiceListener earningServiceListener, String s, String s1, String s2, String s3, String s4, Date dateOfBirth) {

        // The listener is told of the failure before the IllegalArgumentException reaches the
        // caller.
        if (!(earningCookie instanceof EarningCookieImpl)) {
            earningServiceListener.onShowVideoError(EarningServiceListener.EarningErrorCode.FAILED);
            throw new IllegalArgumentException("The first parameter has to be an EarningCookie");
        }
        EarningCookieImpl earningCookieImpl = (EarningCookieImpl) earningCookie;
        Context context = earningCookieImpl.getContext();

        this.earningServiceListener = earningServiceListener;

        // get app ID
        appId = context.getResources().getString(R.string.apponboard_app_id);

        // get zone ID
        switch (s2) {
            // s2 is treated as a currency code: "CAD" selects the Canadian zone, and anything
            // else, such as "USD", selects the US zone. A null s2 makes this String switch throw
            // NullPointerException.
            case "CAD": {
                zoneId = context.getResources().getString(R.string.apponboard_cad_zone_id);
                break;
            }
            default: {
                zoneId = context.getResources().getString(R.string.apponboard_usd_zone_id);
                break;
            }
        }

        // insert user ID into impressions
        AppOnboard.setCustomImpressionData("uid", s1);

        // add the indicator if we are in development/sandbox mode to impressions
        UrlHelper.Environments environment = null;

        // environment stays null when the API or its fresh-install flags are missing, and a null
        // environment makes the development flag false.
        GartaBexAPI api = ((GartaBexApplication) earningCookieImpl.getContext().getApplicationContext()).getApi();
        if (api != null && api.freshInstallFlags != null) {
            environment = api.freshInstallFlags.getEnvironment();
        }

        // True only for the STAGE, SANDBOX and STAGE_DC environments; any other environment, or
        // none, sends false.
        AppOnboard.setCustomImpressionData(
                "development",
                environment == UrlHelper.Environments.STAGE ||
                        environment == UrlHelper.Environments.SANDBOX ||
                        environment == UrlHelper.Environments.STAGE_DC
        );

        // The SDK is initialised last, after both impression values are set, using the zone chosen
        // above.
        AppOnboard.init(earningCookieImpl.getActivity(), appId, zoneId);
    }

    @Override
    public void onStart(Object o) {
        // do nothing
    }

    @Override
    public void onResume(Object o) {
        // do nothing
    }

    @Override
    public void onPause(Object o) {
        // do nothing
    }

    @Override
    public void onStop(Object o) {
        // do nothing
    }

    @Override
    public void onDestroy(Object o) {
        Logger.debug(TAG, "onDestroy()");
        // do nothing
    }

    @Override
    public void destroy() {
        Logger.debug(TAG, "destroy");
        // do nothing
    }

    @Override
    public void requestVideo(EarningCookie earningCookie, String s) {
        // do nothing
    }

    @Override
    public void showAdIfReady() {
        // do nothing
    }

    @Override
    public void showOfferWall(EarningCookie earningCookie, String s) {
        // do nothing
    }

    @Override
    public void showGameDemo(EarningCookie earningCookie, String s) {
        // The cookie is only type-checked here; the presentation uses the zone stored by init.
        if (!(earningCookie instanceof EarningCookieImpl)) {
            earningServiceListener.onGameDemoError(EarningServiceListener.EarningErrorCode.GAME_DEMO_FAILED);
            throw new IllegalArgumentException("The first parameters has to be an EarningCookie");
        }

        if (earningServiceListener != null) {
            // An unready zone is reported at once as NO_GAME_DEMO. A ready zone is shown, and its
            // outcome arrives through appOnboardPresentationListener.
            if (AppOnboard.isZoneReady(zoneId)) {
                AppOnboard.showPresentation(zoneId, appOnboardPresentationListener);
            } else {
                earningServiceListener.onGameDemoError(EarningServiceListener.EarningErrorCode.NO_GAME_DEMO);
            }
        } else {
            Logger.debug(TAG, "showGameDemo – earningServiceListener is null");
        }
    }

    @Override
    public void preloadVideo(EarningCookie earningCookie) {
        // do nothing
    }
}
