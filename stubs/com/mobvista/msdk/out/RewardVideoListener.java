/* Stand-in for the MobVista SDK (not served): loads blank rewarded videos; a video counts as watched only when a test calls finishWatching. */
package com.mobvista.msdk.out;

public interface RewardVideoListener {
    void onShowFail(String msg);

    void onVideoLoadSuccess(String adUnit);

    void onVideoLoadFail(String msg);

    void onAdShow();

    void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount);

    void onVideoAdClicked(String msg);
}
