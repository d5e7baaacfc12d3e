/*
 * Adapts an Ogury banner to the BannerAd base class. load unpacks the network parameter through
 * OguryHelper and builds the Ogury banner view with a matching size. The Ogury listener callbacks
 * then report the outcome back through the base class's notify methods. getBannerView exposes the
 * view once it is created, and unloadInternal destroys it and clears the field.
 */
package com.taltator.addapptr.ad.banners;

import android.app.Activity;
import android.view.View;

import com.taltator.addapptr.BannerSize;
import com.taltator.addapptr.ad.BannerAd;
import com.taltator.addapptr.ad.networkhelpers.OguryHelper;
import com.taltator.addapptr.module.TargetingInformation;
import com.ogury.core.OguryError;
import com.ogury.ed.OguryBannerAdListener;
import com.ogury.ed.OguryBannerAdSize;
import com.ogury.ed.OguryBannerAdView;

public class OguryBanner extends BannerAd {
    public OguryBannerAdView banner;

    private OguryBannerAdListener createOguryBannerAdListener() {
        return new OguryBannerAdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdError(OguryError oguryError) {
                String errorMessage = oguryError.getLocalizedMessage();
                notifyListenerThatAdFailedToLoad(errorMessage);
            }

            @Override
            public void onAdDisplayed() {
            }

            @Override
            public void onAdLoaded() {
                notifyListenerThatAdWasLoaded();
            }

            @Override
            public void onAdClicked() {
                notifyListenerPauseForAd();
                notifyListenerThatAdWasClicked();
            }
        };
    }

    @Override
    public View getBannerView() {
        return banner;
    }

    @Override
    public boolean load(final Activity activity,
                        final String parameter,
                        BannerSize bannerSize,
                        final TargetingInformation targetingInformation) {
        this.activity = activity;
        loading = true;
        try {
            // OguryHelper splits the parameter on colons and starts the Ogury SDK only on first
            // use; a different asset key on a later call throws, which lands in the catch below.
            String adUnitId = OguryHelper.initAndExtractAdUnitId(activity.getApplication(), parameter);
            banner = new OguryBannerAdView(activity);
            banner.setAdUnit(adUnitId);
            // Only these two sizes are mapped, 320x53 to Ogury's 320x50 and 300x250 to MPU; any
            // other size leaves the size unset here.
            if (bannerSize == BannerSize.Banner320x53) {
                banner.setAdSize(OguryBannerAdSize.SMALL_BANNER_320x50);
            } else if (bannerSize == BannerSize.Banner300x250) {
                banner.setAdSize(OguryBannerAdSize.MPU_300x250);
            }
            banner.setListener(new OguryBannerAdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdError(OguryError oguryError) {
                    String errorMessage = oguryError.getLocalizedMessage();
                    notifyListenerThatAdFailedToLoad(errorMessage);
                }

                @Override
                public void onAdDisplayed() {
                }

                @Override
                public void onAdLoaded() {
                    notifyListenerThatAdWasLoaded();
                }

                @Override
                public void onAdClicked() {
                    // A click first tells the listener to pause for the ad, then reports the
                    // click.
                    notifyListenerPauseForAd();
                    notifyListenerThatAdWasClicked();
                }
            });
            banner.loadAd();
            // A true result only means the request was started; success or failure arrives later
            // through onAdLoaded or onAdError.
            return true;
        } catch (Exception e) {
            notifyListenerThatAdFailedToLoad(e.getMessage());
            return false;
        }
    }

    @Override
    public void unloadInternal() {
        if (banner != null) {
            banner.destroy();
            // Clearing the field makes getBannerView return null after unload and keeps a second
            // unload from destroying the view twice.
            banner = null;
        }
    }
}
