package com.cytatix.sdk;

import org.json.JSONObject;

/**
 * A place found by a place search.
 */
final class LocationResult {

    final String name;
    final String locationId;
    final String address;
    final String city;
    final String state;
    final Object postalCode;
    final String distance;
    final double latitude;
    final double longitude;

    LocationResult(JSONObject json) {
        name = json.optString("name", "");
        locationId = json.optString("id", "");
        address = json.optString("address", "");
        city = json.optString("city", "");
        state = json.optString("state", "");
        postalCode = json.optString("postal_code", "");
        distance = json.optString("distance", "");
        latitude = json.optDouble("latitude", 0);
        longitude = json.optDouble("longitude", 0);
    }
}
