/*
 * Declares a Destroyable wrapper for an earning SDK. Its init method takes a cookie, a listener,
 * app keys, a user id, locale details and a birth date. Game demos, offer walls and videos are
 * then requested per cookie and placement, alongside the activity lifecycle callbacks.
 */
package com.gartabex.ads;

import com.gartabex.configuration.FirebaseConfigService;
import com.gartabex.npi.Destroyable;

import java.util.Date;

public interface EarningsWrapper extends Destroyable {
    void init(EarningCookie cookie, EarningServiceListener earningServiceListener, String app_key, String app_secret, String user_id, String country_code, String language, Date dob );
    void showGameDemo( EarningCookie cookie, String placement );
    void showOfferWall( EarningCookie cookie, String placement );
    void requestVideo( EarningCookie cookie, String placement );
    void onResume( Object activity );
    void onPause( Object activity );
    void onStart( Object activity );
    void onStop( Object activity );
    void onDestroy( Object activity );
    /**
     * Reads a video ad priority from the Firebase config service, and getVideoAdPriority returns
     * it as an int.
     */
    void loadVideoAdPriorityFromConfig( FirebaseConfigService configService );
    int getVideoAdPriority();

    void preloadVideo( EarningCookie cookie );

    void showAdIfReady();
}
