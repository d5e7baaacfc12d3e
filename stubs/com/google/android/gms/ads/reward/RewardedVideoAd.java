/* Stand-in for the Google Mobile Ads SDK (not served): loads blank ads; a rewarded video counts as watched only when a test calls finishWatching. */
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedVideoAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean showing;
    public String userId;
    public String adUnitId;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        this.adUnitId = adUnitId;
        main.post(() -> {
            loaded = MobileAds.fill;
            if (loaded) {
                listener.onRewardedVideoAdLoaded();
            } else {
                listener.onRewardedVideoAdFailedToLoad(3);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            showing = true;
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
        }
    }

    public boolean isShowing() {
        return showing;
    }

    /** The test's word on the video being shown: watched to the end (rewarding amount) or closed early. */
    public void finishWatching(boolean watched, final int amount) {
        if (!showing) {
            return;
        }
        showing = false;
        if (watched) {
            listener.onRewardedVideoCompleted();
            listener.onRewarded(() -> amount);
        }
        listener.onRewardedVideoAdClosed();
    }
}
