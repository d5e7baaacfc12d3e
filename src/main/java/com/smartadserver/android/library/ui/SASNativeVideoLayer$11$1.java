/*
 * Pause action run on the UI thread: under the player lock it fires the "pause" tracking event and
 * video event 1 only for a playing, non-autoplay player.
 */
package com.smartadserver.android.library.ui;

public class SASNativeVideoLayer$11$1 implements Runnable {
    public final SASNativeVideoLayer$11 listener;

    public SASNativeVideoLayer$11$1(SASNativeVideoLayer$11 actionListener) {
        this.listener = actionListener;
    }

    @Override
    public void run() {
        synchronized (SASNativeVideoLayer.getPlayerLock(this.listener.layer)) {
            if (SASNativeVideoLayer.getVideoPlayer(this.listener.layer) != null && SASNativeVideoLayer.getVideoPlayer(this.listener.layer).isPlaying && !SASNativeVideoLayer.isAutoplay(this.listener.layer)) {
                this.listener.layer.fireTrackingEvent("pause");
                SASNativeVideoLayer.getAdView(this.listener.layer).fireVideoEvent(1);
            }
        }
        // Pausing happens outside the lock and unconditionally, so an autoplay player is still
        // paused without reporting.
        this.listener.layer.pauseVideo();
    }
}
