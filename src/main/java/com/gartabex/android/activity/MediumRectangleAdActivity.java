/*
 * Shows a full-screen medium rectangle ad that the ads service has already prepared, under a
 * custom action bar titled as sponsored content. If the service reports no such ad, the activity
 * finishes before inflating any layout. A remove-ads button logs an analytics event, opens the
 * credit swap screen and closes this one. The ad view is taken from the service, moved into this
 * layout, and destroyed when the activity is destroyed.
 */
package com.gartabex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.annimon.stream.Optional;
import com.gartabex.util.Logger;

import com.mopub.mobileads.MoPubView;
import com.gartabex.android.view.FontableButton;

import java.util.Collections;
import java.util.HashMap;

import me.gartabex.smsfreetext.phonecalls.R;

public class MediumRectangleAdActivity extends BaseActivity {

    public MoPubView adView;
    public View actionBarView;
    public FontableButton removeAdsButton;
    public LinearLayout rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        injectDependencies();
        super.onCreate(savedInstanceState);

        // Because availability is checked before setContentView, nothing below runs when there is
        // no ad, and adView stays null.
        if (!gartaBexAPI.getAdsService().isMediumRectangleAvailable()) {
            Logger.debug("MediumRectangleAdActivity", "no medium rectangle ad available finishing activity");
            finish();
            return;
        }

        setContentView(R.layout.activity_medium_rectangle_ad);

        /*
         setup action bar
         */
        setupActionBar(true, true);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setElevation(0);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        actionBarView = LayoutInflater.from(this).inflate(R.layout.actionbar_custom, null);
        TextView title = (TextView) actionBarView.findViewById(R.id.actionbar_title);
        title.setText(getString(R.string.native_ad_sponsored_content));
        actionBar.setCustomView(actionBarView, params);
        actionBar.setDisplayShowCustomEnabled(true);

        //setup buttons
        removeAdsButton = findViewById(R.id.medium_rectangle_ad_remove_ads_button);
        removeAdsButton.setText(getString(R.string.native_ad_remove_ads_button));
        removeAdsButton.setOnClickListener(view -> {
            // The immutable singletonMap is copied into a mutable HashMap before it is passed to
            // the analytics call.
            HashMap<String, String> params1 = new HashMap<>(Collections.singletonMap("screenname", "MediumRectangleAdActivity"));
            gartaBexAPI.getNpAnalyticsManager().getNpAnalyticsWrapper().sendEvent("fullScreenRemoveAdsTapped", params1);
            Intent intent = new Intent(MediumRectangleAdActivity.this, CreditSwapActivity.class);
            startActivity(intent);
            finish();
        });

        rootView = findViewById(R.id.root_view);

        //add ad
        adView = (MoPubView) gartaBexAPI.getAdsService().getMediumRectangle();
        if (adView != null) {
            // The ad view comes from a shared service and may still be attached to another parent;
            // Android throws if a view that has a parent is added again, so it is detached first.
            if (adView.getParent() != null)
                ((ViewGroup) adView.getParent()).removeView(adView);
            rootView.addView(adView);
            adView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // The ad is destroyed and detached before super.onDestroy; with no ad, nothing happens.
        Optional.ofNullable(adView).ifPresent(view -> {
            adView.destroy();
            rootView.removeView(adView);
        });

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        }

        // No item is handled here; every selection goes to the base class.
        return super.onOptionsItemSelected(item);
    }


}
