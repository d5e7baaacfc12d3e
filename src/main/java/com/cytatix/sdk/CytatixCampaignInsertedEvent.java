/*
 * Carries the identifiers and URL parts of a campaign insertion; the constructor takes urlString
 * before urlQuery and assigns each by name.
 */
package com.cytatix.sdk;

public class CytatixCampaignInsertedEvent {

    public String campaignId;
    public String sendInstanceId;
    public String urlQuery;
    public String urlString;

    public CytatixCampaignInsertedEvent(String campaignId, String sendInstanceId, String urlString, String urlQuery) {
        this.campaignId = campaignId;
        this.sendInstanceId = sendInstanceId;
        this.urlQuery = urlQuery;
        this.urlString = urlString;
    }
}
