/*
 * Maps control-bar action codes to calls on the layer: close, open the click URL, play, pause,
 * replay, seek and mute. Pause and seek go as Runnables through the ad view's UI-thread executor;
 * the rest call the layer directly on the calling thread.
 */
package com.smartadserver.android.library.ui;

public class SASNativeVideoLayer$11 implements SASNativeVideoControlsLayer.ActionListener {
    public final SASNativeVideoLayer layer;

    public SASNativeVideoLayer$11(SASNativeVideoLayer this$0) {
        this.layer = this$0;
    }

    @Override
    public void onAction(int action, int extraParams) {
        switch (action) {
            case 0:
                this.layer.handleCloseAction();
                return;
            // Codes 1 and 6 share the click-URL path.
            case 1:
            case 6:
                SASNativeVideoLayer.openClickUrl(this.layer, SASNativeVideoLayer.getAdElement(this.layer).getClickUrl(), true);
                return;
            case 3:
                this.layer.playVideo();
                SASNativeVideoLayer.notifyResume(this.layer);
                return;
            case 4:
                SASNativeVideoLayer.getAdView(this.layer).executeOnUIThread(new SASNativeVideoLayer$11$1(this));
                return;
            case 5:
                this.layer.replayVideo();
                return;
            case 7:
                // For seek, extraParams carries the target position, captured in the Runnable.
                SASNativeVideoLayer.getAdView(this.layer).executeOnUIThread(new SASNativeVideoLayer$11$2(this, extraParams));
                return;
            case 8:
                this.layer.setMuted(SASNativeVideoLayer.getControlsLayer(this.layer).isMuted(), true);
                return;
            // Codes with no case, such as 2, are ignored.
            default:
                return;
        }
    }
}
