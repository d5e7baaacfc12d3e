package com.gartabex.data;

/**
 * A message of a campaign conversation sent by the app's own sender.
 */
public interface NpConvoMessage extends Message {

    String getSenderId();

    String getRecipientId();

    String getCampaignId();

    String getActionUri();

    String getImageUrl();

    String getPushMessage();

    String getInboxMessage();

    String getFooterImageUrl();

    String getIconImageUrl();
}
