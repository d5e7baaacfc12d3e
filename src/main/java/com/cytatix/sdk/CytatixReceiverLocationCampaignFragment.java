package com.cytatix.sdk;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

/**
 * Receiver's screen of a location campaign: the campaign with the place the sender chose.
 */
public class CytatixReceiverLocationCampaignFragment extends CytatixBaseLocationCampaignFragment {

    @Override
    public int getLayoutResourceId() {
        return R.layout.im_fr_default_receiver_campaign;
    }

    @Override
    protected void onCampaignParamsReceived(IDM_SendInstance.IDM_SendInstanceData sendInstanceData) {
        super.onCampaignParamsReceived(sendInstanceData);
        if (descriptionText != null && !TextUtils.isEmpty(sendInstanceContent)) {
            CytatixAddress place = new CytatixAddress(Uri.parse(sendInstanceContent.replace("+", "%20")));
            descriptionText.setText(place.name + "\n" + place.address + ", " + place.city);
            descriptionText.setVisibility(View.VISIBLE);
        }
    }
}
