/*
 * Adds two settable slots to the base ad cookie for an interstitial: an AdMarvelAd and an SDK ad
 * network value.
 */
package com.gartabex.android.ads;

import android.app.Activity;
import android.content.Context;

import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelUtils;

public class AdInterstitialCookie extends AdCookie {

    private AdMarvelAd adMarvelAd;

    private AdMarvelUtils.SDKAdNetwork sdkAdNetwork;

    /**
     * Passes both contexts and the publisher id straight to AdCookie. The two ad fields stay null
     * until their setters run.
     */
    public AdInterstitialCookie(Context context, Activity context2, String publisherId) {
        super(context, context2, publisherId);

    }    


    public AdMarvelAd getAdMarvelAd() {
        return adMarvelAd;
    }

    public AdMarvelUtils.SDKAdNetwork getSdkAdNetwork() {
        return sdkAdNetwork;
    }

    public void setAdMarvelAd(AdMarvelAd adMarvelAd) {
        this.adMarvelAd = adMarvelAd;
    }

    public void setSdkAdNetwork(AdMarvelUtils.SDKAdNetwork sdkAdNetwork) {
        this.sdkAdNetwork = sdkAdNetwork;
    }
}
