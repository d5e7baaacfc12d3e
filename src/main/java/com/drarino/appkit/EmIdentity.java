package com.drarino.appkit;

import com.google.gson.annotations.SerializedName;

/**
 * Who is asking: the host app, its advertising ID and the device ID the kit generates and keeps.
 */
public class EmIdentity extends EmJsonObject {

    @SerializedName("app_id")
    private String _appId;

    @SerializedName("aaid")
    private String _aaid;

    @SerializedName("kit_did")
    private String _drarinoGeneratedDeviceID;

    public EmIdentity(String appId, String aaid) {
        _appId = appId;
        _aaid = aaid;
    }

    public String getAppId() {
        return _appId;
    }

    public String getAAID() {
        return _aaid;
    }

    String getDrarinoGeneratedDeviceID() {
        return _drarinoGeneratedDeviceID;
    }

    void setDrarinoGeneratedDeviceID(String id) {
        _drarinoGeneratedDeviceID = id;
    }
}
