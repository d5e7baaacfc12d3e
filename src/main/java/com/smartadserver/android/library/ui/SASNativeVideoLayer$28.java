/*
 * Binds the player to the layer's surface view, then runs any deferred start or play. In 360 mode
 * the spherical view's video surface is used; otherwise the view's SurfaceHolder is used.
 */
package com.smartadserver.android.library.ui;

import com.smartadserver.android.library.ui.SphericalVideoView.SASSphericalVideoSurfaceView;

public class SASNativeVideoLayer$28 implements Runnable {
    public final SASNativeVideoLayer layer;

    public SASNativeVideoLayer$28(SASNativeVideoLayer this$0) {
        this.layer = this$0;
    }

    @Override
    public void run() {
        synchronized (SASNativeVideoLayer.getPlayerLock(this.layer)) {
            if (SASNativeVideoLayer.getVideoPlayer(this.layer) != null) {
                try {
                    // In 360 mode the surface view must be a SASSphericalVideoSurfaceView, or the
                    // cast throws ClassCastException, which this catch does not handle.
                    if (SASNativeVideoLayer.getAdElement(this.layer).isVideo360Mode()) {
                        SASNativeVideoLayer.getVideoPlayer(this.layer).exoPlayer.d(((SASSphericalVideoSurfaceView) SASNativeVideoLayer.getSurfaceView(this.layer)).getVideoSurface());
                    } else {
                        SASNativeVideoLayer.getVideoPlayer(this.layer).exoPlayer.a(SASNativeVideoLayer.getSurfaceView(this.layer).getHolder());
                    }
                    // pendingStart wins over pendingPlay. Each flag is cleared before acting, so
                    // it is applied once, and at most one of them is handled per run.
                    if (this.layer.pendingStart) {
                        this.layer.pendingStart = false;
                        SASNativeVideoLayer.getVideoPlayer(this.layer).start();
                    } else if (this.layer.pendingPlay) {
                        this.layer.pendingPlay = false;
                        this.layer.playVideo();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
