/*
 * Does the same earning setup as the blocking variant, but over BaseFragment. When the view is
 * created, an EarningCookieImpl wraps the activity and its application context and is passed to
 * initEarning with false.
 */
package com.gartabex.android.fragment;

import android.os.Bundle;
import android.view.View;

import com.gartabex.ads.AdsService;
import com.gartabex.android.earning.EarningCookieImpl;
import com.gartabex.android.fragment.BaseFragment;

public class BaseEarningFragment extends BaseFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The ads service sets up earning over this fragment's activity.
        AdsService adManager = gartaBexAPI.getAdsService();
        EarningCookieImpl host = new EarningCookieImpl(getLifecycleActivity().getApplicationContext(), getLifecycleActivity());
        adManager.initEarning(host, false);
    }
}
