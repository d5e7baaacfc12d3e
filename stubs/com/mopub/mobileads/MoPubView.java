/* Stand-in for the MoPub SDK (not served): initialises at once, loads blank ads (or fails when fill is off) and shows them in plain views. */
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.mopub.common.MoPub;

public class MoPubView extends FrameLayout {

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);
    }

    private String adUnitId;
    private BannerAdListener listener;
    private boolean destroyed;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (MoPub.fill) {
                setBackgroundColor(Color.LTGRAY);
                listener.onBannerLoaded(this);
            } else {
                listener.onBannerFailed(this, MoPubErrorCode.NO_FILL);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
