/*
 * Maps a LocationType to its concrete LocationTask and passes the sender fragment on to it. Only
 * three types are built; any other type throws IllegalArgumentException naming that type.
 */
package com.cytatix.sdk;

public class LocationTaskFactory {

    public LocationTaskFactory() {
    }

    static public LocationTask buildLocationTask(LocationType type, CytatixSenderLocationCampaignFragment adapter){
        LocationTask task ;
        switch(type){
            case ping_up:
                task = new PingUpLocationTask(adapter);
                break;
            case factual:
                task = new FactualLocationTask(adapter);
                break;
            case starbucks:
                task = new StarbucksLocationTask(adapter);
                break;
            default:
                throw new IllegalArgumentException("LocationTaskFactory does not support LocationType: " + type.toString());
        }
        return task;
    }
}
