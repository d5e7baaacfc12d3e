/* Stand-in for the Google Mobile Ads SDK (not served): loads blank ads; a rewarded video counts as watched only when a test calls finishWatching. */
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
