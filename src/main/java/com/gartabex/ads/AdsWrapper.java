/*
 * Declares a Destroyable ad SDK wrapper that is initialized with an activity, reports readiness
 * through an Observable, and loads and checks interstitial and medium-rectangle ads held as
 * Object.
 */
package com.gartabex.ads;

import com.gartabex.npi.Destroyable;

import io.reactivex.Observable;

public interface AdsWrapper extends Destroyable {

    void initAdsWrapper(Object activity);
    Observable<Boolean> getSdkInitializedObservable();
    Object getInterstitial();
    Object getMediumRectangle();
    void loadInterstitial(Object activity );
    void loadMediumRectangle(Object activity, Object mediumRectangleAd );
    boolean isInterstitialAvailable();
    boolean isMediumRectangleAvailable();

    void cleanUpAds();
}
