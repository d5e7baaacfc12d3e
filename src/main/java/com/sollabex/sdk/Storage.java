package com.sollabex.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.sollabex.sdk.cmp.CMPPayload;
import com.sollabex.sdk.cmp.JsonConstruction;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps the last payloads built, as JSON, in the SDK's own preferences: at most limit of them,
 * the oldest dropped first.
 */
public class Storage {
    static final String PREFS_NAME = "WR_SDK_STORAGE";
    static final String KEY = "payloads";

    private final int limit;

    public Storage(int limit) {
        this.limit = limit;
    }

    public void push(CMPPayload payload, Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        JSONArray kept;
        try {
            kept = new JSONArray(sp.getString(KEY, "[]"));
        } catch (JSONException e) {
            kept = new JSONArray();
        }
        kept.put(JsonConstruction.buildJson(payload));
        while (kept.length() > limit) {
            kept.remove(0);
        }
        sp.edit().putString(KEY, kept.toString()).apply();
    }
}
