/*
 * Adapts a TextureView into the player's rendering target by forwarding surface availability and
 * destruction to a SurfaceListener. The texture last made available is kept in
 * localSurfaceTexture. With debug assertions on, this lets the code check that size changes and
 * frame updates refer to that same texture. It also checks that no second texture arrives before
 * the first one is destroyed.
 */
package com.zalnomex.players;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.zalnomex.framesequence.view.Assertions;

public class TextureViewRenderingTarget implements IVideoPlayer.RenderingTarget {

    private TextureView textureView;

    private SurfaceTexture localSurfaceTexture;

    public TextureViewRenderingTarget(TextureView textureView) {
        this.textureView = textureView;
    }

    @Override
    public void setSurfaceTextureListener(final IVideoPlayer.SurfaceListener surfaceListener) {
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                // With DEBUG on, a new texture that arrives while one is still held throws an
                // exception.
                Assertions.assertNull(localSurfaceTexture,() -> "SurfaceTexture for surface " + surfaceTexture +
                        " drop one " +localSurfaceTexture
                        );
                localSurfaceTexture = surfaceTexture;
                surfaceListener.onSurfaceAvailable(surfaceTexture, width, height);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                // Only a mismatch is checked here, and the new size is not passed on to the
                // listener.
                Assertions.assertEquals(surfaceTexture, localSurfaceTexture,() -> "SurfaceTexture for surface " + surfaceTexture +
                        " differ from original surface " +localSurfaceTexture
                );
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // The listener's answer goes back to TextureView, which uses it to decide whether
                // to release the texture. The field is cleared only after that, so the next
                // available texture passes the null check.
                boolean res = surfaceListener.onSurfaceDestroyed(surfaceTexture);
                localSurfaceTexture = null;
                return res;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                Assertions.assertEquals(surfaceTexture, localSurfaceTexture,   () -> "SurfaceTexture for surface " + surfaceTexture +
                        " differ from original surface " +localSurfaceTexture
                );
            }
        });
    }
}
