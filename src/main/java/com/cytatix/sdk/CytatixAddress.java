/*
 * Holds a location's coordinates, id, name and postal address. It is filled either directly
 * through the public fields or from a URI's query parameters prefixed with im_.
 */
package com.cytatix.sdk;

import android.net.Uri;

public class CytatixAddress
{
    public double latitude;
    public double longitude;
    public String remoteId;
    public String name;
    public String address;
    public String postalCode;
    public String city;
    public String state;
    public String country;

    public CytatixAddress()
    {
    }

    /**
     * Each parameter is read in its own try block, so a failure leaves only that field at its
     * default (0.0 for coordinates, null for strings). For example, a missing or non-numeric
     * im_geolat makes parseDouble throw, latitude stays 0.0, and the other fields are still read.
     */
    public CytatixAddress( Uri uri )
    {
        try
        {
            latitude = Double.parseDouble( uri.getQueryParameter("im_geolat"));
        }
        catch ( Exception exc ) {}

        try
        {
            longitude = Double.parseDouble( uri.getQueryParameter("im_geolong"));
        }
        catch ( Exception exc ) {}

        try
        {
            remoteId = uri.getQueryParameter("im_locationId");
        }
        catch ( Exception exc ) {}

        try
        {
            name = uri.getQueryParameter("im_name");
        }
        catch ( Exception exc ) {}

        try
        {
            address = uri.getQueryParameter("im_address");
        }
        catch ( Exception exc ) {}

        try
        {
            postalCode = uri.getQueryParameter("im_postalCode");
        }
        catch ( Exception exc ) {}
        try
        {
            city = uri.getQueryParameter("im_city");
        }
        catch ( Exception exc ) {}
        try
        {
            state = uri.getQueryParameter("im_state");
        }
        catch ( Exception exc ) {}
        try
        {
            country = uri.getQueryParameter("im_country");
        }
        catch ( Exception exc ) {}
    }
}
