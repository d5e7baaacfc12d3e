package com.cytatix.sdk;

/**
 * Place search of a location campaign through the starbucks service (see FactualLocationTask).
 */
final class StarbucksLocationTask extends FactualLocationTask {

    StarbucksLocationTask(CytatixSenderLocationCampaignFragment fragment) {
        super(LocationType.starbucks, fragment);
    }
}
