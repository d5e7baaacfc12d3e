/*
 * Shows a full-screen native ad held by the ads service, with a sponsored-content action bar and a
 * button that opens the credit swap screen. onCreate closes the screen at once when no
 * interstitial is available. Otherwise it builds the ad view from the service's ad and its
 * cookie's view binder. Back, up and the remove-ads button each ask the service to clean up the
 * interstitial and log whether the cleanup succeeded.
 */
package com.gartabex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.GooglePlayServicesAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.ViewBinder;
import com.gartabex.android.R;
import com.gartabex.android.ads.AdCookie;
import com.gartabex.android.view.FontableButton;
import com.gartabex.util.Logger;

import java.util.HashMap;

public class NativeInterstitialAdActivity extends BaseActivity {

    private View actionBarCustomView;

    private static final String TAG = "NativeInterstitialAdActivity";

    private FontableButton removeAdsButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it is in effect when the window and views
        // are created.
        setAppTheme();
        super.onCreate(savedInstanceState);
        // With no interstitial available there is nothing to show, so the activity ends before any
        // layout is set.
        if(!gartaBexAPI.getAdsService().isInterstitialAvailable()){
            Logger.debug(TAG,"no native ad available finishing activity");
            finish();
        } else {
            setContentView(R.layout.activity_native_interstitial);
            setActionBar(this);
            setInterstitialAd();
        }
    }

    private void setInterstitialAd() {
        LinearLayout rootView = (LinearLayout) findViewById(R.id.root_view);

        removeAdsButton = (FontableButton) rootView.findViewById(R.id.native_interstitial_remove_ads_button);
        removeAdsButton.setText(getString(R.string.native_ad_remove_ads_button));
        removeAdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeAds();
            }
        });

        // Helper that handles recycling a View to be rebound to a different ad.
        AdapterHelper adapterHelper = new AdapterHelper(this, 0 , 2);
        // The service's interstitial and cookie are cast to NativeAd and AdCookie. The cookie's
        // binder is used when a cookie is present; otherwise the default binder from getViewBinder
        // is used.
        final NativeAd nativeAd = (NativeAd)gartaBexAPI.getAdsService().getInterstitial();

        AdCookie adCookie = (AdCookie)gartaBexAPI.getAdsService().getInterstitialCookie();
        ViewBinder viewBinder;
        if (adCookie != null) {
            viewBinder = adCookie.getViewBinder();
        } else {
            viewBinder = getViewBinder();
        }

        View adView;
        // For the Google Play Services renderer the helper gets no view to reuse and builds its
        // own. For other renderers the bottom layout, inflated without attaching to the root, is
        // passed in to be bound. In both cases the result is then added to the root.
        if(nativeAd.getMoPubAdRenderer() instanceof GooglePlayServicesAdRenderer){
            getLayoutInflater().inflate(R.layout.google_native_ads_bottom_layout,rootView, false);
            adView = adapterHelper.getAdView(null,rootView,nativeAd, viewBinder);
        } else {
            final View nativeAdView = getLayoutInflater().inflate(R.layout.native_ads_bottom_layout, rootView, false);
            adView = adapterHelper.getAdView(nativeAdView,rootView,nativeAd, viewBinder);
        }

        rootView.addView(adView);

    }

    private void setActionBar(AppCompatActivity actionBarActivity) {
        // setup the action bar
        ((BaseActivity) actionBarActivity).setupActionBar(true, true);
        final ActionBar actionBar = actionBarActivity.getSupportActionBar();
        // Zero elevation removes the shadow under the action bar.
        actionBar.setElevation(0);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        View customActionBarView = LayoutInflater.from(actionBarActivity).inflate(R.layout.actionbar_custom, null);
        actionBarCustomView = customActionBarView;
        setActionBarTexts(actionBarCustomView);
        actionBar.setCustomView(customActionBarView, lp);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    private void setActionBarTexts(View actionBarCustomView) {
        TextView title = (TextView) actionBarCustomView.findViewById(R.id.actionbar_title);
        title.setText(getString(R.string.native_ad_sponsored_content));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Cleanup runs after the default back handling, so pressing back also releases the
        // interstitial.
        super.onBackPressed();
        adCleanUp();
    }

    /**
     * Cleans up the ad when the user taps the up button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                adCleanUp();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void adCleanUp() {
        boolean wasCleaned = gartaBexAPI.getAdsService().cleanUpInterstitialAd();
        Logger.debug(TAG, "was adcleanup successful " + wasCleaned);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause");
    }

    /**
     * Maps the ad's image, title, body, call-to-action and privacy icon to views in the bottom
     * layout. It also binds a "sponsoredtext" extra to the notice view.
     */
    public ViewBinder getViewBinder(){
        ViewBinder viewBinder = new ViewBinder.Builder(R.layout.native_ads_bottom_layout)
                .mainImageId(R.id.native_ad_imageView)
                .titleId(R.id.native_ad_title_textView)
                .textId(R.id.native_ad_body_textView)
                .callToActionId(R.id.native_ad_button)
                .privacyInformationIconImageId(R.id.native_ad_privacy_imageView)
                .addExtra("sponsoredtext", R.id.native_ad_notice_textView)
                .build();
        return viewBinder;
    }

    /**
     * Cleans up the ad, logs a "fullScreenRemoveAdsTapped" event with this screen's name, opens
     * the credit swap screen and finishes, so pressing back there does not return to the ad.
     */
    private void removeAds() {
        adCleanUp();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("screenname", "NativeInterstitialAdActivity");
        gartaBexAPI.getNpAnalyticsManager().getNpAnalyticsWrapper().sendEvent("fullScreenRemoveAdsTapped", hashMap);
        Intent removeAds = new Intent(this, CreditSwapActivity.class);
        startActivity(removeAds);
        finish();
    }

}
