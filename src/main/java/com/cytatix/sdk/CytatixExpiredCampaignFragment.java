package com.cytatix.sdk;

import android.view.View;

/**
 * Receiver's screen of a campaign that has ended: the campaign, marked as over, with nothing to act on.
 */
public class CytatixExpiredCampaignFragment extends CytatixDefaultReceiverCampaignFragment {

    @Override
    protected void onViewInflated() {
        super.onViewInflated();
        if (descriptionText != null) {
            descriptionText.setText(R.string.cytatix_campaign_expired);
            descriptionText.setVisibility(View.VISIBLE);
        }
        if (addCytatixButton != null) {
            addCytatixButton.setVisibility(View.GONE);
        }
        if (campaign != null) {
            IDM_Event.trackViewExpiredCallToAction(campaign.campaignId, IDM_Event.UserType.receiver, getReceiverSendInstanceId());
        }
    }
}
