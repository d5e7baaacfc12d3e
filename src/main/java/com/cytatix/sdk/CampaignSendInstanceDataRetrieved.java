package com.cytatix.sdk;

/**
 * Bus event: the sender's data of a send instance arrived (or failed, by its status code).
 */
final class CampaignSendInstanceDataRetrieved {

    final IDM_SendInstance.IDM_SendInstanceData data;
    final int statusCode;

    CampaignSendInstanceDataRetrieved(IDM_SendInstance.IDM_SendInstanceData data, int statusCode) {
        this.data = data;
        this.statusCode = statusCode;
    }
}
