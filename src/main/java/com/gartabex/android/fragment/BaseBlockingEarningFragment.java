package com.gartabex.android.fragment;

import android.os.Bundle;
import android.view.View;

import app.client.ads.AdManager;
import app.client.ads.impl.AdManagerImpl;
import app.client.android.ads.AdActivityHost;
import app.client.api.impl.ServiceApiImpl;

/**
 * Hosts a blocking screen that also shows ads, by hooking the shared ad manager to this fragment's
 * activity once the view exists.
 */
public class BaseBlockingEarningFragment extends BaseBlockingFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The casts assume api is a ServiceApiImpl with an AdManagerImpl; any other implementation
        // throws ClassCastException here.
        AdManager adManager = ((ServiceApiImpl) api).adManager;
        AdActivityHost host = new AdActivityHost(getLifecycleActivity().getApplicationContext(), getLifecycleActivity());
        ((AdManagerImpl) adManager).attach(host, false);
    }
}
