/*
 * Once the fragment's view exists, starts ad earning through the ads service on top of
 * BaseBlockingFragment's behavior. It passes initEarning an EarningCookieImpl built from the
 * fragment's activity and that activity's application context, together with false.
 */
package com.gartabex.android.fragment;

import android.os.Bundle;
import android.view.View;

import com.gartabex.ads.AdsService;
import com.gartabex.android.earning.EarningCookieImpl;

public class BaseBlockingEarningFragment extends BaseBlockingFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The ads service sets up earning over this fragment's activity.
        AdsService adManager = gartaBexAPI.getAdsService();
        EarningCookieImpl host = new EarningCookieImpl(getLifecycleActivity().getApplicationContext(), getLifecycleActivity());
        adManager.initEarning(host, false);
    }
}
