/*
 * Holds one rewarded ad from the newer AdMob API, reloads it as needed and forwards its events to
 * an EarningServiceListener. The constructor starts the first load on the UI thread, and closing a
 * shown ad starts the next one, so the slot refills itself. isShowing, isLoading and showWhenReady
 * track the slot's state. A caller that finds nothing ready calls setShowWhenReady, so the load
 * callback shows the ad when it arrives. Each load tags the ad with the user ID for server-side
 * reward verification.
 */
package com.gartabex.android.earning;

import android.app.Activity;
import android.os.Looper;
import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;
import com.gartabex.ads.EarningServiceListener;
import com.gartabex.util.Logger;

public class RewardedAdWrapper {

    private static final String TAG = "tp/RewardedAdWrapper";

    /**
     * Replaced on every load by the runnable that starts it, so the wrapper always points at its
     * latest ad.
     */
    RewardedAd rewardedAd;
    private boolean isLoading;
    String adUnitId;
    private String userId;
    Activity activity;
    EarningServiceListener earningServiceListener;
    /**
     * Set by setShowWhenReady and cleared once the load callback has shown the ad; it also decides
     * which error a failed load reports.
     */
    private boolean showWhenReady;

    /**
     * True from showAd until the ad closes or fails to show, which keeps isReadyToShow false while
     * an ad is on screen.
     */
    boolean isShowing;

    public RewardedAdWrapper(String userId, String adUnitId, final Activity activity, final EarningServiceListener earningServiceListener) {
        this.userId = userId;
        this.adUnitId = adUnitId;
        this.activity = activity;
        this.earningServiceListener = earningServiceListener;
        activity.runOnUiThread(() -> rewardedAd = createAndLoadRewardedAd(adUnitId, activity));
    }

    public boolean isReadyToShow() {
        // Depends on the constructor's load runnable having run, since rewardedAd is assigned
        // there.
        return !isShowing && rewardedAd.isLoaded();
    }

    public void showAd() {
        rewardedAd.show(activity, rewardedAdCallback);
        isShowing = true;
    }

    public void setShowWhenReady() {
        Logger.debug(TAG, "setShowWhenReady()");
        showWhenReady = true;
        // If a load is already in flight, the flag alone makes its callback show the ad; otherwise
        // a fresh load is started and shown when it completes.
        if (!isLoading) {
            activity.runOnUiThread(() -> rewardedAd = createAndLoadRewardedAd(adUnitId, activity));
        }
    }

    final RewardedAd createAndLoadRewardedAd(String adUnitId, Activity activity) {
        isLoading = true;
        // RewardedAd has to be created and loaded on the main thread; every caller in this class
        // goes through runOnUiThread to meet that.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("createAndLoadRewardedAd must be called from main thread");
        }
        RewardedAd rewardedAd = new RewardedAd(activity, adUnitId);
        final ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                .setUserId(userId)
                .build();
        rewardedAd.setServerSideVerificationOptions(options);
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                isLoading = false;
                Logger.debug(TAG, "Ad successfully loaded");
                if (showWhenReady) {
                    showAd();
                    showWhenReady = false;
                }
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                isLoading = false;
                Logger.debug(TAG, "Ad failed to load");
                // When a show was waiting, codes 0 to 2 report FAILED and code 3 reports NO_VIDEO,
                // while any other code sends no callback. A failed background load always reports
                // PRELOAD_FAILED.
                if (showWhenReady) {
                    switch (errorCode) {
                        case 0:
                        case 1:
                        case 2:
                            earningServiceListener.onPreloadVideoError(EarningServiceListener.EarningErrorCode.FAILED);
                            break;
                        case 3:
                            earningServiceListener.onPreloadVideoError(EarningServiceListener.EarningErrorCode.NO_VIDEO);
                            break;
                    }
                } else {
                    earningServiceListener.onPreloadVideoError(EarningServiceListener.EarningErrorCode.PRELOAD_FAILED);
                }
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        return rewardedAd;
    }

    private RewardedAdCallback rewardedAdCallback = new RewardedAdCallback() {
        @Override
        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
            super.onUserEarnedReward(rewardItem);
            Logger.debug(TAG, "onRewarded() – rewardItem.getAmount() = " + rewardItem.getAmount());
            earningServiceListener.onVideoCredited(rewardItem.getAmount());
        }

        @Override
        public void onRewardedAdOpened() {
            super.onRewardedAdOpened();
            Logger.debug(TAG, "onRewardedVideoAdOpened()");
            earningServiceListener.onShowVideo();
        }

        @Override
        public void onRewardedAdClosed() {
            // Starts the next load at once, so the slot is refilled for the following show.
            activity.runOnUiThread(() -> rewardedAd = createAndLoadRewardedAd(adUnitId, activity));
            isShowing = false;
            Logger.debug(TAG, "onRewardedVideoAdClosed()");
            earningServiceListener.onVideoClosed();
        }

        @Override
        public void onRewardedAdFailedToShow(int errorCode) {
            super.onRewardedAdFailedToShow(errorCode);
            // Clearing isShowing lets isReadyToShow consider this slot again; unlike a close, no
            // new load is started.
            isShowing = false;
            Logger.debug(TAG, "onRewardedVideoAdFailedToLoad()");
            earningServiceListener.onShowVideoError(EarningServiceListener.EarningErrorCode.FAILED);
        }
    };

}
