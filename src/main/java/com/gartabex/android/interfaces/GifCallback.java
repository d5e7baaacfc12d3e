package com.gartabex.android.interfaces;

import java.io.File;

/**
 * Told when a GIF has been downloaded to a file, or could not be.
 */
public interface GifCallback {
    void onSuccess(File destFile);

    void onFailure();
}
