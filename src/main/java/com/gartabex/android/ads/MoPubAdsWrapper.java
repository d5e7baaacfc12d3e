package com.gartabex.android.ads;

import android.content.Context;

import com.gartabex.ads.AdsWrapper;
import com.gartabex.android.R;
import com.gartabex.util.Logger;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The app's full-screen ads through MoPub: a native ad shown as an interstitial, and a medium
 * rectangle banner. Each is held once loaded until it is cleaned up.
 */
public class MoPubAdsWrapper implements AdsWrapper {

    private static final String TAG = "MoPubAdsWrapper";

    private final BehaviorSubject<Boolean> sdkInitialized = BehaviorSubject.createDefault(false);
    private NativeAd interstitial;
    private boolean interstitialLoading;
    private MoPubView mediumRectangle;
    private boolean mediumRectangleLoaded;

    @Override
    public void initAdsWrapper(Object activity) {
        Context context = (Context) activity;
        MoPub.initializeSdk(context, context.getString(R.string.mopub_native_interstitial_ad_unit_id), () -> sdkInitialized.onNext(true));
    }

    @Override
    public Observable<Boolean> getSdkInitializedObservable() {
        return sdkInitialized;
    }

    @Override
    public Object getInterstitial() {
        return interstitial;
    }

    @Override
    public Object getMediumRectangle() {
        return mediumRectangle;
    }

    /** Loads a native interstitial unless one is held or loading. */
    @Override
    public void loadInterstitial(Object activity) {
        if (interstitial != null || interstitialLoading) {
            return;
        }
        interstitialLoading = true;
        Context context = (Context) activity;
        MoPubNative loader = new MoPubNative(context, context.getString(R.string.mopub_native_interstitial_ad_unit_id),
                new MoPubNative.MoPubNativeNetworkListener() {
                    @Override
                    public void onNativeLoad(NativeAd nativeAd) {
                        interstitialLoading = false;
                        interstitial = nativeAd;
                    }

                    @Override
                    public void onNativeFail(NativeErrorCode errorCode) {
                        interstitialLoading = false;
                        Logger.debug(TAG, "interstitial failed: " + errorCode);
                    }
                });
        loader.registerAdRenderer(new MoPubStaticNativeAdRenderer(null));
        loader.makeRequest();
    }

    /** Loads the medium rectangle into the given view, which is held from then on. */
    @Override
    public void loadMediumRectangle(Object activity, Object mediumRectangleAd) {
        if (mediumRectangle != null && mediumRectangle != mediumRectangleAd) {
            mediumRectangle.destroy();
        }
        mediumRectangle = (MoPubView) mediumRectangleAd;
        mediumRectangleLoaded = false;
        mediumRectangle.setAdUnitId(((Context) activity).getString(R.string.mopub_medium_rectangle_ad_unit_id));
        mediumRectangle.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                mediumRectangleLoaded = true;
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                Logger.debug(TAG, "medium rectangle failed: " + errorCode);
            }
        });
        mediumRectangle.loadAd();
    }

    @Override
    public boolean isInterstitialAvailable() {
        return interstitial != null;
    }

    @Override
    public boolean isMediumRectangleAvailable() {
        return mediumRectangle != null && mediumRectangleLoaded;
    }

    /** Drops the held interstitial; false when there was none. */
    public boolean cleanUpInterstitial() {
        if (interstitial == null) {
            return false;
        }
        interstitial.destroy();
        interstitial = null;
        return true;
    }

    @Override
    public void cleanUpAds() {
        cleanUpInterstitial();
        if (mediumRectangle != null) {
            mediumRectangle.destroy();
            mediumRectangle = null;
            mediumRectangleLoaded = false;
        }
    }

    @Override
    public void destroy() {
        cleanUpAds();
    }
}
