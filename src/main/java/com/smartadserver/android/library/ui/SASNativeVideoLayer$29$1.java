/*
 * Applies a bitmap fetched by the loader thread to that thread's ImageView, so that the view
 * update can go through the UI-thread executor.
 */
package com.smartadserver.android.library.ui;

import android.graphics.Bitmap;

public class SASNativeVideoLayer$29$1 implements Runnable {
    public final SASNativeVideoLayer$29 task;
    public final Bitmap val$bitmap;

    public SASNativeVideoLayer$29$1(SASNativeVideoLayer$29 imageLoader, Bitmap bitmap) {
        this.task = imageLoader;
        this.val$bitmap = bitmap;
    }

    @Override
    public void run() {
        this.task.val$imageView.setImageBitmap(this.val$bitmap);
    }
}
