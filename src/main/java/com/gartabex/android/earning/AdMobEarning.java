/*
 * Plays AdMob rewarded videos through two separate paths and forwards their events to the
 * EarningServiceListener given to init. In the on-demand path, init wires the legacy
 * RewardedVideoAd singleton to rewardedVideoAdListener, and requestVideo loads an ad that this
 * listener shows as soon as it loads. In the preload path, preloadVideo fills a pool of
 * RewardedAdWrapper instances that load in the background, and showAdIfReady shows whichever one
 * is ready and rotates the pool. Both paths pick the ad unit from the logged-in user's country and
 * start their loads on the UI thread.
 */
package com.gartabex.android.earning;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.gartabex.ads.EarningCookie;
import com.gartabex.ads.EarningServiceListener;
import com.gartabex.ads.EarningsWrapper;
import com.gartabex.android.analytics.NPAnalyticsWrapperImpl;
import com.gartabex.android.GartaBexApplication;
import com.gartabex.android.R;
import com.gartabex.configuration.FirebaseConfigService;
import com.gartabex.data.User;
import com.gartabex.npi.GartaBexAPI;
import com.gartabex.util.Logger;
import com.gartabex.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AdMobEarning implements EarningsWrapper {

    private static final String TAG = AdMobEarning.class.getSimpleName();

    /**
     * Size of the preload pool; preloadVideo builds exactly this many wrappers, and each one loads
     * its own ad.
     */
    private static final int MAX_PRELOAD_ADS = 2;
    /**
     * Remote config key read by loadVideoAdPriorityFromConfig.
     */
    private static final String CONFIG_PRIORITY_TAG = "vid_priority_admob";

    /**
     * Bound to the main looper so the isLoaded poll runnables run on the UI thread; destroy clears
     * every message queued through it.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Legacy singleton ad used by requestVideo; it stays null until init runs, and while it is
     * null requestVideo reports FAILED.
     */
    private RewardedVideoAd mRewardedVideoAd;
    private EarningServiceListener earningServiceListener;

    /**
     * dateOfBirth and gender are captured by init and sent as targeting with each requestVideo
     * load; gender holds one of the AdRequest GENDER constants.
     */
    private Date dateOfBirth;
    private int gender;
    private NPAnalyticsWrapperImpl npAnalyticsWrapper;

    /**
     * The preload pool is rebuilt by preloadVideo and reordered by showAdIfReady. Both hold its
     * lock for the whole compound step, because the synchronized list only makes single calls
     * atomic, not a scan followed by a remove.
     */
    private List<RewardedAdWrapper> rewardedAdWrappers = Collections.synchronizedList(new ArrayList<RewardedAdWrapper>(MAX_PRELOAD_ADS));

    @Override
    public void loadVideoAdPriorityFromConfig(FirebaseConfigService firebaseConfigService) {
        videoAdPriority = firebaseConfigService.getIntegerValue(CONFIG_PRIORITY_TAG);
        Logger.debug(TAG, "setVideoAdPriority videoAdPriority: " + videoAdPriority);
    }

    @Override
    public int getVideoAdPriority() {
        // Returns 0, the int default, until loadVideoAdPriorityFromConfig has stored the remote
        // value.
        return videoAdPriority;
    }

    /**
     * Receives events for the legacy ad started by requestVideo and turns them into
     * EarningServiceListener calls; start, completion and leave-application events are only
     * logged.
     */
    private RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            Logger.debug(TAG, "onRewardedVideoAdLoaded()");
            // Showing the ad here means that one requestVideo call both loads and plays the ad,
            // with no separate show call.
            if (mRewardedVideoAd.isLoaded()) {
                // Show a video
                mRewardedVideoAd.show();
            } else {
                // The loaded callback can arrive before isLoaded reports true. Poll every 500 ms
                // on the main thread, then show; destroy cancels pending polls.
                Logger.debug(TAG, "onRewardedVideoAdLoaded but content is not ready.");
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();
                        } else {
                            uiHandler.postDelayed(this, 500);
                        }
                    }
                });
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {
            Logger.debug(TAG, "onRewardedVideoAdOpened()");
            earningServiceListener.onShowVideo();
        }

        @Override
        public void onRewardedVideoStarted() {
            Logger.debug(TAG, "onRewardedVideoStarted()");
        }

        @Override
        public void onRewardedVideoAdClosed() {
            Logger.debug(TAG, "onRewardedVideoAdClosed()");
            earningServiceListener.onVideoClosed();
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            Logger.debug(TAG, "onRewarded() – rewardItem.getAmount() = " + rewardItem.getAmount());
            // The reward amount from the SDK is passed through unchanged as the credited amount.
            earningServiceListener.onVideoCredited(rewardItem.getAmount());
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            Logger.debug(TAG, "onRewardedVideoAdLeftApplication()");
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int i) {
            Logger.debug(TAG, "onRewardedVideoAdFailedToLoad()");
            // Every load error code maps to NO_VIDEO, and the code itself is discarded.
            earningServiceListener.onShowVideoError(EarningServiceListener.EarningErrorCode.NO_VIDEO);
        }

        @Override
        public void onRewardedVideoCompleted() {
            Logger.debug(TAG, "onRewardedVideoCompleted()");
        }
    };

    @Override
    public void init(EarningCookie earningCookie, final EarningServiceListener earningServiceListener, String s, String s1, String s2, String s3, String s4, Date dateOfBirth) {
        // The cookie must be an EarningCookieImpl whose application context is
        // GartaBexApplication; any other type throws ClassCastException.
        EarningCookieImpl earningCookieImpl = (EarningCookieImpl) earningCookie;
        GartaBexApplication application = (GartaBexApplication) earningCookieImpl.getContext().getApplicationContext();
        GartaBexAPI api = application.getApi();
        // Analytics wrapper used for the requestVideo and preloadVideo events; both skip analytics
        // while it is null.
        npAnalyticsWrapper = api.getNpAnalyticsManager().getNpAnalyticsWrapper();

        if (Util.isEmpty(s1)) {
            s1 = "";
        }
        this.dateOfBirth = dateOfBirth;
        // Maps s case-insensitively: "m" or "M" gives GENDER_MALE, "f" or "F" gives GENDER_FEMALE,
        // and any other value, such as "x", or an empty s gives GENDER_UNKNOWN.
        if (!Util.isEmpty(s)) {
            if ("m".equalsIgnoreCase(s)) {
                this.gender = AdRequest.GENDER_MALE;
            } else if ("f".equalsIgnoreCase(s)) {
                this.gender = AdRequest.GENDER_FEMALE;
            } else {
                this.gender = AdRequest.GENDER_UNKNOWN;
            }
        } else {
            this.gender = AdRequest.GENDER_UNKNOWN;
        }
        this.earningServiceListener = earningServiceListener;

        Context context = earningCookieImpl.getContext();
        // The SDK is initialised with the app ID from resources before the rewarded-video
        // singleton is requested.
        MobileAds.initialize(context, context.getResources().getString(R.string.admob_app_id));
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        final String userIdentifier = s1;

        // The listener and user ID are set on the UI thread after init returns; onAdListenerSet
        // tells the caller when that has been done.
        earningCookieImpl.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRewardedVideoAd.setRewardedVideoAdListener(rewardedVideoAdListener);
                mRewardedVideoAd.setUserId(userIdentifier);
                earningServiceListener.onAdListenerSet();
            }
        });
    }

    @Override
    public void onStart(Object o) {

    }

    @Override
    public void onResume(Object o) {
    }

    @Override
    public void onPause(Object o) {
    }

    @Override
    public void onStop(Object o) {

    }

    @Override
    public void onDestroy(Object o) {
    }

    @Override
    public void destroy() {
        // Cancels any isLoaded polls still pending from onRewardedVideoAdLoaded, so none keeps
        // running after teardown.
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void requestVideo(EarningCookie earningCookie, String s) {
        Logger.debug(TAG, "requestVideo()");
        EarningCookieImpl earningCookieImpl = (EarningCookieImpl) earningCookie;
        GartaBexApplication application = (GartaBexApplication) earningCookieImpl.getContext().getApplicationContext();
        // getAdUnit returns null when there is no logged-in user or country, and that takes the
        // FAILED branch below.
        final String adUnit = getAdUnit(earningCookieImpl.getContext(), application.getApi());
        if (Util.isEmpty(adUnit) || mRewardedVideoAd == null) {
            if (earningServiceListener != null) {
                earningServiceListener.onShowVideoError(EarningServiceListener.EarningErrorCode.FAILED);
            }
            return;
        }

        if (npAnalyticsWrapper != null) {
            HashMap<String, String> eventData = new HashMap<String, String>();
            eventData.put("note", TAG);
            npAnalyticsWrapper.sendEvent("requestVideo", eventData);
        }


        // The load runs on the UI thread with the birthday and gender captured in init;
        // rewardedVideoAdListener then shows the ad once it has loaded.
        earningCookieImpl.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdRequest.Builder builder = new AdRequest.Builder()
                        .setBirthday(dateOfBirth)
                        .setGender(gender);
                mRewardedVideoAd.loadAd(adUnit, builder.build());
            }
        });
    }

    @Override
    public void showAdIfReady() {
        Logger.debug(TAG, "showAdIfReady");
        // Shows the first pool entry that is loaded and not showing, then moves it to the end so
        // the next call prefers the other wrapper. Example with pool [A, B] and both ready: A is
        // shown and the pool becomes [B, A]; if only B is ready, B is shown and the order stays
        // [A, B]. When none is ready, the first wrapper is told to show as soon as its load
        // completes. An empty pool, before any preloadVideo, does nothing.
        int adIndex = -1;
        synchronized (rewardedAdWrappers) {
            for (int i = 0; i < rewardedAdWrappers.size(); i++) {
                if (rewardedAdWrappers.get(i).isReadyToShow()) {
                    adIndex = i;
                    rewardedAdWrappers.get(i).showAd();
                    break;
                }
            }
            if (adIndex != -1) {
                RewardedAdWrapper rewardedAdWrapper = rewardedAdWrappers.remove(adIndex);
                rewardedAdWrappers.add(rewardedAdWrapper);
            } else if (!rewardedAdWrappers.isEmpty()) {
                rewardedAdWrappers.get(0).setShowWhenReady();
            }
        }
    }

    @Override
    public void showOfferWall(EarningCookie earningCookie, String s) {
    }

    @Override
    public void showGameDemo(EarningCookie earningCookie, String s) {

    }

    @Override
    public void preloadVideo(EarningCookie earningCookie) {
        Logger.debug(TAG, "preloadVideo()");
        EarningCookieImpl earningCookieImpl = (EarningCookieImpl) earningCookie;
        GartaBexApplication application = (GartaBexApplication) earningCookieImpl.getContext().getApplicationContext();
        GartaBexAPI api = application.getApi();
        final String adUnit = getAdUnit(earningCookieImpl.getContext(), api);
        // Without an ad unit the pool is left untouched, and the listener gets onPreloadVideoError
        // instead.
        if (Util.isEmpty(adUnit)) {
            if (earningServiceListener != null) {
                Logger.debug(TAG, "Video load error");
                earningServiceListener.onPreloadVideoError(EarningServiceListener.EarningErrorCode.FAILED);
            }
            return;
        }

        if (npAnalyticsWrapper != null) {
            HashMap<String, String> eventData = new HashMap<String, String>();
            eventData.put("note", TAG);
            npAnalyticsWrapper.sendEvent("preloadVideo", eventData);
        }
        // Relies on the logged-in user that getAdUnit already required for a non-empty ad unit;
        // the ID goes to each wrapper for server-side reward verification.
        String userId = api.getUserService().getLoggedInUser().getUserId();
        synchronized (rewardedAdWrappers) {
            // Clearing first replaces any older wrappers, so repeated calls keep the pool at
            // MAX_PRELOAD_ADS; each new wrapper starts its own load from its constructor.
            rewardedAdWrappers.clear();
            for (int i = 0; i < MAX_PRELOAD_ADS; i++) {
                rewardedAdWrappers.add(new RewardedAdWrapper(userId, adUnit, earningCookieImpl.getActivity(), earningServiceListener));
            }
        }

    }

    private int videoAdPriority;

    /**
     * @return the ad unit ID for the logged in user's country, or null if there is no user or country
     */
    private String getAdUnit(Context context, GartaBexAPI api) {
        // Country "CA" selects the Canadian units, and every other non-empty country, for example
        // "GB", selects the US units. In both cases the remote mediation flag picks the mediation
        // or the plain variant of that unit.
        User user = api.getUserService().getLoggedInUser();
        if (user != null) {
            String country = user.getCountry();
            if (!TextUtils.isEmpty(country)) {
                if ("CA".equals(country)) {
                    boolean isAdmobMediated = api.getFirebaseConfigService().isAdmobMediatedVideoEnabled();
                    return context.getString(isAdmobMediated ? R.string.admob_ca_ad_unit_id_mediation : R.string.admob_ca_ad_unit_id);
                } else {
                    boolean isAdmobMediated = api.getFirebaseConfigService().isAdmobMediatedVideoEnabled();
                    return context.getString(isAdmobMediated ? R.string.admob_us_ad_unit_id_mediation : R.string.admob_us_ad_unit_id);
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
}
