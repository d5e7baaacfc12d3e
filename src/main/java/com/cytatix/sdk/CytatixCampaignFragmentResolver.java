/*
 * Chooses the fragment that shows a campaign, based on recipient or sender role, expiry and the
 * campaign's company name.
 */
package com.cytatix.sdk;

import android.text.TextUtils;

import java.util.Locale;

public class CytatixCampaignFragmentResolver {

    /**
     * Fragment for campaigns based on the runtime state.
     *
     * @param campaign     Campaign from which the fragment is generated.
     * @param forRecipient Whether or not we are for a recipient.
     * @return Fragment corresponding to the campaign.
     */
    protected static CytatixDefaultReceiverCampaignFragment fragmentForCampaign(Campaign campaign, boolean forRecipient) {
        if (campaign == null) {
            throw new IllegalArgumentException("Invalid campaign");
        }
        CytatixDefaultReceiverCampaignFragment fragment = null;

        // Expiry only matters for recipients; a sender of an expired campaign still gets the
        // normal fragment for its company.
        if (forRecipient && campaign.isExpired() == true) {
            fragment = new CytatixExpiredCampaignFragment();
            return fragment;
        }

        String companyName = campaign.companyName;

        if (TextUtils.isEmpty(companyName) == false) {
            // Lowercasing with the root locale keeps the match independent of the device language,
            // so a name such as TicketMaster still hits the ticketmaster case.
            switch (companyName.toLowerCase(Locale.ROOT)) {
                case "west world media":
                    if (forRecipient) {
                        fragment = new CytatixWWMReceiverFragment();
                    } else {
                        fragment = new CytatixWWMSenderFragment();
                    }
                    break;
                case "ticketmaster":
                    if (forRecipient) {
                        fragment = new CytatixTicketmasterReceiverFragment();
                    } else {
                        fragment = new CytatixTicketmasterSenderCampaignFragment();
                    }
                    break;
                // Any non-empty company name not listed above gets the location-based fragments.
                default:
                    if (forRecipient) {
                        fragment = new CytatixReceiverLocationCampaignFragment();
                    } else {
                        fragment = new CytatixSenderLocationCampaignFragment();
                    }
            }
        }

        // The fragment is still null here only when the company name is null or empty.
        if (fragment == null) {
            if (forRecipient) {
                fragment = new CytatixDefaultReceiverCampaignFragment();
            } else {
                // The sender default is a subclass of CytatixDefaultReceiverCampaignFragment, so
                // it fits the return type.
                fragment = new CytatixDefaultSenderReceiverFragment();
            }
        }

        return fragment;
    }
}
