package com.sollabex.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

/**
 * Asks the SDK's server for its cloud settings and stores those it may change.
 */
public class SettingsMessage {
    private final Context context;

    public SettingsMessage(Context context) {
        this.context = context;
    }

    public void retrieveSettings() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Utils utils = new Utils();
                String reply = utils.postJson("settings", utils.getAuthJson(context), context, utils.getAuthToken(context));
                try {
                    DefaultCloudSettings.buildFromSharedPreferences(context).applyCloudSettings(context, new JSONObject(reply));
                } catch (Exception e) {
                    Log.d("twine-debug", "settings not applied: " + e);
                }
            }
        });
    }
}
