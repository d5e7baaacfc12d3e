package com.cytatix.sdk;

/**
 * Place search of a location campaign through the ping_up service (see FactualLocationTask).
 */
final class PingUpLocationTask extends FactualLocationTask {

    PingUpLocationTask(CytatixSenderLocationCampaignFragment fragment) {
        super(LocationType.ping_up, fragment);
    }
}
