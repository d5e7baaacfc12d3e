package com.sollabex.sdk.cmp;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.sollabex.sdk.AwsUtils;
import com.sollabex.sdk.Utils;

/**
 * The fields of one consent message, named by their JSON keys (see JsonConstruction). The app,
 * the SDK's key and the Wi-Fi network come from the context; CMPMessage fills in the rest.
 */
public class CMPPayload {
    public String ai;
    public String dv;
    public String dt;
    public String ts;
    public String lt;
    public String apikey;
    public String ipaddr;
    public String tr;
    public String test;
    public String sdkv;
    public String cc;
    public String tdId;
    public String maddr;
    public String ssid;
    public String cs;
    public boolean ld;
    public boolean m;
    public boolean cd;
    public boolean as;
    public boolean p;
    public boolean sa;

    public CMPPayload(Context context) {
        ai = context.getPackageName();
        apikey = Utils.getToken(context);
        if (AwsUtils.checkWifistatePermission(context)) {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            if (info != null) {
                maddr = info.getBSSID();
                ssid = info.getSSID();
            }
        }
    }
}
