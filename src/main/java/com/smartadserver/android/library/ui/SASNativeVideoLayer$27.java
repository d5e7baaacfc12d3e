/*
 * Under the player lock, sends the player's output to a new Surface built on the layer's
 * SurfaceTexture. It does nothing when either the player or the texture is missing.
 */
package com.smartadserver.android.library.ui;

import android.view.Surface;

public class SASNativeVideoLayer$27 implements Runnable {
    public final SASNativeVideoLayer layer;

    public SASNativeVideoLayer$27(SASNativeVideoLayer this$0) {
        this.layer = this$0;
    }

    @Override
    public void run() {
        synchronized (SASNativeVideoLayer.getPlayerLock(this.layer)) {
            if (!(SASNativeVideoLayer.getVideoPlayer(this.layer) == null || SASNativeVideoLayer.getSurfaceTexture(this.layer) == null)) {
                try {
                    // An IllegalStateException is printed and swallowed, which leaves the player
                    // without this surface.
                    SASNativeVideoLayer.getVideoPlayer(this.layer).exoPlayer.d(new Surface(SASNativeVideoLayer.getSurfaceTexture(this.layer)));
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
