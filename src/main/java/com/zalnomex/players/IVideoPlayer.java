package com.zalnomex.players;

import android.graphics.SurfaceTexture;

/**
 * A video player's view of where it renders: a target hands it the surface when one is ready.
 */
public interface IVideoPlayer {

    interface RenderingTarget {
        void setSurfaceTextureListener(SurfaceListener surfaceListener);
    }

    interface SurfaceListener {
        void onSurfaceAvailable(SurfaceTexture surfaceTexture, int width, int height);

        /** True when the texture may be released by its view. */
        boolean onSurfaceDestroyed(SurfaceTexture surfaceTexture);
    }
}
