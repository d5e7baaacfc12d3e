/*
 * Captures a Location's latitude and longitude at construction, serialized as "lat" and "lng".
 * getCsv joins them with a comma using Java's default double formatting, so 51.5 and -0.12 give
 * "51.5,-0.12".
 */
package com.drarino.appkit;

import android.location.Location;

import com.google.gson.annotations.SerializedName;

public class EmGeoPoint extends EmJsonObject {

    @SerializedName(value = "lat")
    private double _lat;

    @SerializedName(value = "lng")
    private double _lng;

    public EmGeoPoint(Location location) {
        _lat = location.getLatitude();
        _lng = location.getLongitude();
    }

    public double getLatitude() {
        return _lat;
    }

    public double getLongitude() {
        return _lng;
    }

    public String getCsv() {
        return _lat + "," + _lng;
    }
}
