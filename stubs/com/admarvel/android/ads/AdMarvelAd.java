/* Stand-in for the AdMarvel SDK (not served): the ad and network types that the interstitial cookie holds. */
package com.admarvel.android.ads;

public class AdMarvelAd {
}
