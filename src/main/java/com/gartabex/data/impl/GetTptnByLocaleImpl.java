/*
 * Holds one result of a TPTN lookup by locale id: id, carrier, last use, country, status, phone
 * number, and creation and last-modification times. It has only the default constructor and no
 * setters, so its public fields are assigned directly and read through getters.
 */
package com.gartabex.data.impl;

import java.io.Serializable;

/**
 * Encapsulates the results returned from API "GET TPTN by locale id"
 */
public class GetTptnByLocaleImpl implements Serializable {

    /**
     * Fixed value, so serialized instances keep matching this class as long as the field layout
     * stays compatible.
     */
    public static final long serialVersionUID = -1L;
    public String id;
    public String carrier;
    public String lastUse;
    public String country;
    public String status;
    public long createdDate;
    public long lastModifiedDate;
    public String phoneNumber;

    public String getCarrier() {
        return carrier;
    }

    public String getCountry() {
        return country;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public String getId() {
        return id;
    }

    public long getLastModifiedDate() {
        return lastModifiedDate;
    }

    public String getLastUse() {
        return lastUse;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getStatus() {
        return status;
    }
}
