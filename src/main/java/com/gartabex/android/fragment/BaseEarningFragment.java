package com.gartabex.android.fragment;

import android.os.Bundle;
import android.view.View;

import app.client.ads.AdManager;
import app.client.ads.impl.AdManagerImpl;
import app.client.android.ads.AdActivityHost;
import com.gartabex.android.fragment.BaseFragment;
import app.client.api.impl.ServiceApiImpl;

/**
 * Base for ad-earning screens: once the view exists, the shared ad manager is attached to a host
 * built from this fragment's activity.
 */
public class BaseEarningFragment extends BaseFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The casts assume api is a ServiceApiImpl with an AdManagerImpl; any other implementation
        // throws ClassCastException.
        AdManager adManager = ((ServiceApiImpl) api).adManager;
        AdActivityHost host = new AdActivityHost(getLifecycleActivity().getApplicationContext(), getLifecycleActivity());
        ((AdManagerImpl) adManager).attach(host, false);
    }
}
