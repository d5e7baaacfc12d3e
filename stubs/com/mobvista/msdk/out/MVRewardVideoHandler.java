/* Stand-in for the MobVista SDK (not served): loads blank rewarded videos; a video counts as watched only when a test calls finishWatching. */
package com.mobvista.msdk.out;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MVRewardVideoHandler {
    /** The handler that showed last, for a test to finish. */
    public static MVRewardVideoHandler lastShown;

    public final String adUnit;
    private RewardVideoListener listener;
    private boolean ready;
    private boolean showing;

    public MVRewardVideoHandler(Activity activity, String adUnit) {
        this.adUnit = adUnit;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = MobVistaSDKFactory.fill;
            if (ready) {
                listener.onVideoLoadSuccess(adUnit);
            } else {
                listener.onVideoLoadFail("no fill");
            }
        });
    }

    public void show(String adUnit, String userId) {
        if (!ready) {
            listener.onShowFail("not ready");
            return;
        }
        ready = false;
        showing = true;
        lastShown = this;
        listener.onAdShow();
    }

    /** The test's word on the video being shown. */
    public void finishWatching(boolean watched, String rewardName, float amount) {
        if (showing) {
            showing = false;
            listener.onAdClose(watched, rewardName, watched ? amount : 0);
        }
    }
}
