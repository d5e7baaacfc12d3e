/* Stand-in for the Google Mobile Ads SDK (not served): loads blank ads; a rewarded video counts as watched only when a test calls finishWatching. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedAd {
    /** The ad shown last, for a test to finish. */
    public static RewardedAd lastShown;

    public final String adUnitId;
    public ServerSideVerificationOptions options;
    private boolean loaded;
    private RewardedAdCallback callback;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = MobileAds.fill;
            if (loaded) {
                loadCallback.onRewardedAdLoaded();
            } else {
                loadCallback.onRewardedAdFailedToLoad(3);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        if (!loaded) {
            callback.onRewardedAdFailedToShow(1);
            return;
        }
        loaded = false;
        this.callback = callback;
        lastShown = this;
        callback.onRewardedAdOpened();
    }

    /** The test's word on the video being shown: watched to the end (rewarding amount) or closed early. */
    public void finishWatching(boolean watched, final int amount) {
        if (callback == null) {
            return;
        }
        RewardedAdCallback shown = callback;
        callback = null;
        if (watched) {
            shown.onUserEarnedReward(() -> amount);
        }
        shown.onRewardedAdClosed();
    }
}
