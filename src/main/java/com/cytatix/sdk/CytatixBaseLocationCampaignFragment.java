/*
 * Base for campaign fragments that need the device location. It hides the location error view once
 * the layout is inflated and, while its view exists, records each refined location from the SDK's
 * location manager.
 */
package com.cytatix.sdk;

import android.location.Location;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

public abstract class CytatixBaseLocationCampaignFragment extends CytatixDefaultSenderReceiverFragment implements CytatixLocationManager.CytatixLocationListener {

    TextView errorView;
    Location location;

    @Override
    protected void onViewInflated() {
        super.onViewInflated();

        if (this.rootView != null) {
            this.errorView = (TextView) this.rootView.findViewById(R.id.campaign_location_error);
            if (this.errorView != null) {
                this.errorView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered here and removed in onDestroyView, so updates arrive only while the view
        // exists.
        CytaTixSDKCore.getLocationManager().addLocationListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        CytaTixSDKCore.getLocationManager().removeLocationListener(this);
    }

    @Override
    public void onLocationRefined(Location location) {
        // Updates that arrive after the fragment is detached are dropped.
        if (this.getActivity() == null) {
            return;
        }

        this.location = location;
    }
}
