/*
 * Message variant with extra sender, recipient, campaign, action link, image links and push and
 * inbox texts. The field names are bound to JSON keys through Gson's SerializedName. The
 * constructor fills the base message first and then replaces its creation-time timestamp with the
 * one supplied. toString describes only the added fields.
 */
package com.gartabex.data.impl;

import lib.common.util.log.DebugLog;
import com.google.gson.annotations.SerializedName;

import com.gartabex.data.ContactMethod;
import com.gartabex.data.NpConvoMessage;

public class NpConvoMessageImpl extends MessageImpl implements NpConvoMessage {

    /**
     * Each annotation fixes the JSON key Gson uses for its field, so renaming a Java field does
     * not change the keys read or written.
     */
    @SerializedName("senderId")
    public String senderId;
    @SerializedName("recipientId")
    public String recipientId;
    @SerializedName("campaignId")
    public String campaignId;
    @SerializedName("actionUri")
    public String actionUri;
    @SerializedName("imageUrl")
    public String imageUrl;
    @SerializedName("pushMessage")
    public String pushMessage;
    @SerializedName("inboxMessage")
    public String inboxMessage;
    @SerializedName("footerImageUrl")
    public String footerImageUrl;
    @SerializedName("iconImageUrl")
    public String iconImageUrl;

    public NpConvoMessageImpl(
            String messageId, String conversationId, ContactMethod author, String messageContent, boolean isLocalMessage, String senderId,
            String recipientId, String campaignId, String actionUri, String imageUrl, long timestamp, String pushMessage, String inboxMessage,
            String footerImageUrl, String iconImageUrl) {

        super(messageId, conversationId, author, messageContent, isLocalMessage);

        this.senderId = senderId;
        this.recipientId = recipientId;
        this.campaignId = campaignId;
        this.actionUri = actionUri;
        this.imageUrl = imageUrl;
        this.pushMessage = pushMessage;
        this.inboxMessage = inboxMessage;
        this.footerImageUrl = footerImageUrl;
        this.iconImageUrl = iconImageUrl;

        // Must come after super: the base constructor stamps the current time and this replaces
        // it, so a timestamp of 0 passed in stays 0.
        setTimestamp(timestamp);
    }

    @Override
    public String getActionUri() {
        return actionUri;
    }

    @Override
    public String getCampaignId() {
        return campaignId;
    }

    @Override
    public String getFooterImageUrl() {
        return footerImageUrl;
    }

    @Override
    public String getIconImageUrl() {
        return iconImageUrl;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String getInboxMessage() {
        return inboxMessage;
    }

    @Override
    public String getPushMessage() {
        return pushMessage;
    }

    @Override
    public String getRecipientId() {
        return recipientId;
    }

    @Override
    public String getSenderId() {
        return senderId;
    }

    @Override
    public String toString() {
        // Each call is passed a field, a quote character and the label of the next field, so the
        // labels chain in order; base message fields such as id and timestamp are not included.
        StringBuilder builder = DebugLog.startBuilder("NpConvoMessageImpl{senderId=\'");
        DebugLog.appendValue(builder, this.senderId, '\'', ", recipientId=\'");
        DebugLog.appendValue(builder, this.recipientId, '\'', ", campaignId=\'");
        DebugLog.appendValue(builder, this.campaignId, '\'', ", actionUri=\'");
        DebugLog.appendValue(builder, this.actionUri, '\'', ", imageUrl=\'");
        DebugLog.appendValue(builder, this.imageUrl, '\'', ", pushMessage=\'");
        DebugLog.appendValue(builder, this.pushMessage, '\'', ", inboxMessage=\'");
        DebugLog.appendValue(builder, this.inboxMessage, '\'', ", footerImageUrl=\'");
        DebugLog.appendValue(builder, this.footerImageUrl, '\'', ", iconImageUrl=\'");
        return DebugLog.appendQuotedAndClose(builder, this.iconImageUrl, '\'', '}');
    }
}
