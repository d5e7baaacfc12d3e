package com.cytatix.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.Collections;

import org.json.JSONObject;

/**
 * This device as the SDK's server registered it: its id and the registration token its requests carry.
 */
final class Device {

    final String deviceId;
    final String registrationToken;
    private final JSONObject json;

    Device(JSONObject json) {
        this.json = json;
        this.deviceId = json.optString("id", null);
        this.registrationToken = json.optString("registration_token", null);
    }

    static void save(Context context, Device device) {
        ContentValues row = new ContentValues();
        row.put("col_TOKEN", device.registrationToken);
        row.put("col_DATA", device.json.toString());
        IDM_Base.replaceRows(context, IPV_CytaTixContract.Device.CONTENT_URI, null, null, Collections.singletonList(row));
    }

    /** The stored token, or null before the device is registered. */
    static String getRegistrationToken(Context context) {
        Cursor cursor = context.getContentResolver().query(IPV_CytaTixContract.Device.CONTENT_URI,
                new String[]{"col_TOKEN"}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
