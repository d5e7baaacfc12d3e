/* Stand-in for the Google Mobile Ads SDK (not served): loads blank ads; a rewarded video counts as watched only when a test calls finishWatching. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    /** Whether ad loads fill (a blank ad) or fail with no inventory; tests may turn it off. */
    public static volatile boolean fill = true;
    public static String appId;
    private static RewardedVideoAd rewardedVideoAd;

    public static void initialize(Context context, String applicationId) {
        appId = applicationId;
    }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new RewardedVideoAd();
        }
        return rewardedVideoAd;
    }
}
