/*
 * Declares a Destroyable ad service that receives activity lifecycle events, exposes interstitial
 * and medium-rectangle ads, and starts, shows or preloads earning content such as videos, offer
 * walls and game demos, keyed by an EarningCookie and a placement string. Activities are passed as
 * plain Object.
 */
package com.gartabex.ads;

import com.gartabex.npi.Destroyable;

import io.reactivex.Observable;

public interface AdsService extends Destroyable {
    void onResume( Object activity );
    void onPause( Object activity );
    void onStart( Object activity );
    void onStop( Object activity );
    void onDestroy( Object activity );

    /**
     * Exposes SDK readiness as an RxJava Observable of Boolean, so callers subscribe to it.
     */
    Observable<Boolean> getMopubSdkInitializedObservable();

    Object getInterstitial();

    /** The ad cookie the interstitial was loaded with, or null. */
    Object getInterstitialCookie();

    Object getMediumRectangle();

    void initEarning(EarningCookie cookie, boolean useMoPubAds );

    void addEarningListener(EarningServiceListener earningServiceListeners );

    void removeEarningListener(EarningServiceListener earningServiceListeners );

    /**
     * Returns a single listener, even though listeners are added and removed one at a time.
     */
    EarningServiceListener getEarningListeners();

    void showVideos(EarningCookie cookie, String placement );

    void showOfferWall(EarningCookie cookie, String placement );

    void showGameDemo(EarningCookie cookie, String placement );

    void loadInterstitial(Object activity );

    void loadMediumRectangle(Object activity );

    public void increaseConversationViewed();

    public void preloadVideo(EarningCookie cookie, String keyword );

    /**
     * Lets callers check whether an interstitial is loaded before showing it.
     */
    boolean isInterstitialAvailable();

    boolean isMediumRectangleAvailable();

    void showPreloadedVideo();

    void cleanUpAds();

    /** Drops the loaded interstitial only; false when there was none. */
    boolean cleanUpInterstitialAd();
}
