/*
 * RelativeLayout that letterboxes itself to the video's aspect ratio: once the layer knows the
 * video's pixel size, one measured side is shrunk so the box matches that ratio; otherwise it
 * measures like a plain RelativeLayout.
 */
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.widget.RelativeLayout;

public class SASNativeVideoLayer$18 extends RelativeLayout {
    public final SASNativeVideoLayer layer;

    public SASNativeVideoLayer$18(SASNativeVideoLayer this$0, Context x0) {
        super(x0);
        this.layer = this$0;
    }

    // Fits the video's aspect ratio inside the available space
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int computedHeight;
        // Both sizes must be positive; with 0 the ratio divisions would yield infinity or NaN, so
        // the incoming specs are used unchanged.
        if (SASNativeVideoLayer.getVideoWidth(this.layer) > 0 && SASNativeVideoLayer.getVideoHeight(this.layer) > 0) {
            int videoWidth = MeasureSpec.getSize(widthMeasureSpec);
            int computedWidth = videoWidth;
            int videoHeight = MeasureSpec.getSize(heightMeasureSpec);
            computedHeight = videoHeight;
            float whFitRatio = ((float) videoWidth) / ((float) SASNativeVideoLayer.getVideoWidth(this.layer));
            float whRatio = ((float) videoHeight) / ((float) SASNativeVideoLayer.getVideoHeight(this.layer));
            float videoRatio = ((float) SASNativeVideoLayer.getVideoWidth(this.layer)) / ((float) SASNativeVideoLayer.getVideoHeight(this.layer));
            // Example: in 1000x1000 space with a 1920x1080 video, 0.52 is not above 0.93, so
            // height becomes 1000/1.78 = 562. In 1000x300 space, 0.52 > 0.28, so width becomes
            // 300*1.78 = 533.
            if (whFitRatio > whRatio) {
                computedWidth = (int) (((float) videoHeight) * videoRatio);
            } else {
                computedHeight = (int) (((float) videoWidth) / videoRatio);
            }
            // EXACTLY makes super.onMeasure take the fitted size as this view's own.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(computedWidth, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(computedHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
