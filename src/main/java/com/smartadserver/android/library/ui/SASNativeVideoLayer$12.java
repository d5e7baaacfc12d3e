/*
 * Under the player lock, fires the "resume" event and video event 2 only when a player exists, has
 * started and autoplay is off; it does not resume playback itself.
 */
package com.smartadserver.android.library.ui;

public class SASNativeVideoLayer$12 implements Runnable {
    public final SASNativeVideoLayer layer;

    public SASNativeVideoLayer$12(SASNativeVideoLayer this$0) {
        this.layer = this$0;
    }

    @Override
    public void run() {
        synchronized (SASNativeVideoLayer.getPlayerLock(this.layer)) {
            if (SASNativeVideoLayer.getVideoPlayer(this.layer) != null && SASNativeVideoLayer.getVideoPlayer(this.layer).isStarted && !SASNativeVideoLayer.isAutoplay(this.layer)) {
                this.layer.fireTrackingEvent("resume");
                SASNativeVideoLayer.getAdView(this.layer).fireVideoEvent(2);
            }
        }
    }
}
