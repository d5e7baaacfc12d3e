/*
 * Background image fetch for the video layer. The thread downloads the bitmap from the given URL
 * and, on success, passes it to the ImageView through a Runnable on the UI thread.
 */
package com.smartadserver.android.library.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.smartadserver.android.library.util.SASUtil;

/**
 * Loads an image off the UI thread. A null bitmap marks loading as failed. Exceptions are
 * printed and also set that flag.
 */
public class SASNativeVideoLayer$29 extends Thread {
    public final SASNativeVideoLayer layer;
    public final String val$imageUrl;
    public final ImageView val$imageView;

    public SASNativeVideoLayer$29(SASNativeVideoLayer this$0, String str, ImageView imageView) {
        this.layer = this$0;
        this.val$imageUrl = str;
        this.val$imageView = imageView;
    }

    @Override
    public void run() {
        try {
            Bitmap bm = SASUtil.loadBitmapFromUrl(this.val$imageUrl);
            if (bm != null) {
                // The ImageView is never touched from this thread; the bitmap goes through the ad
                // view's UI-thread executor.
                SASNativeVideoLayer.getAdView(this.layer).executeOnUIThread(new SASNativeVideoLayer$29$1(this, bm));
            } else {
                SASNativeVideoLayer.setImageLoadingFailed(this.layer, true);
            }
        } catch (Exception e) {
            System.out.println("Exc=" + e);
            SASNativeVideoLayer.setImageLoadingFailed(this.layer, true);
        }
    }
}
