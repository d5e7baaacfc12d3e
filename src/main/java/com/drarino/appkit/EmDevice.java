/*
 * Holds device and environment properties that serialize to JSON under short keys, with boxed
 * fields so any value never set stays null. The Activity constructor fills the screen size, OS
 * name and version, hardware model and timezone offset from the platform. Callers fill the rest
 * through the public setters. initAppActivateEvent then copies the whole snapshot onto an
 * app-activate event, so an event gets only the values set before that call.
 */
package com.drarino.appkit;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;

import com.drarino.appkit.enums.EmDeviceType;
import com.drarino.appkit.enums.EmIpvType;
import com.drarino.appkit.enums.EmNetworkConnectionType;
import com.google.gson.annotations.SerializedName;

import java.util.TimeZone;

public class EmDevice extends EmJsonObject {

    @SerializedName(value = "dev_type")
    private EmDeviceType _deviceType;

    @SerializedName(value = "lang")
    private String _language;

    @SerializedName(value = "tz_offset")
    private Long _timezoneOffset;

    @SerializedName(value = "batt")
    private Integer _batteryLevel;

    @SerializedName(value = "ipv")
    private EmIpvType _ipvType;

    @SerializedName(value = "conn")
    private EmNetworkConnectionType _connectionType;

    /**
     * Defaults to "android", so even an instance built with the no-argument constructor reports an
     * OS name.
     */
    @SerializedName(value = "os")
    private String _osName = "android";

    @SerializedName(value = "os_ver")
    private String _osVersion;

    @SerializedName(value = "br")
    private String _browserName;

    @SerializedName(value = "br_ver")
    private String _browserVersion;

    @SerializedName(value = "br_type")
    private String _browserType;

    @SerializedName(value = "hw_ver")
    private String _hardwareVersion;

    @SerializedName(value = "scr_w")
    private Integer _screenWidth;

    @SerializedName(value = "scr_h")
    private Integer _screenHeight;

    @SerializedName(value = "pxr")
    private Long _pixelRatio;

    @SerializedName(value = "ppi")
    private Integer _pixelsPerInch;

    /**
     * Leaves every field except the OS name unset; values come only from the setters.
     */
    public EmDevice() {
    }

    /**
     * Any exception stops the collection at that point and is swallowed. Values set before the
     * failure are kept and later ones stay null; for example, if getResources throws, nothing but
     * the default OS name is set.
     */
    EmDevice(Activity activity) {
        try {
            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();

            // Width and height are the pixel sizes that the Activity's resources report at
            // construction time.
            setScreenHeight(displayMetrics.heightPixels);
            setScreenWidth(displayMetrics.widthPixels);
            setOsName("android");
            setOsVersion(Build.VERSION.RELEASE);
            setHardwareVersion(Build.MODEL);

            TimeZone tz = TimeZone.getDefault();
            // getRawOffset is in milliseconds and excludes daylight saving. Integer division
            // truncates toward zero to whole hours, so +5:30 (19,800,000 ms) becomes 5 and -3:30
            // becomes -3.
            setTimezoneOffset(tz.getRawOffset() / (60 * 60 * 1000)); //offset in hours
        } catch (Exception e) {
            // unable to gather information
        }
    }


    //--------------------------------------------------------------------------
    // Setters
    //--------------------------------------------------------------------------

    public void setDeviceType(EmDeviceType deviceType) { _deviceType = deviceType; }
    public void setLanguage(String language) { _language = language; }
    public void setTimezoneOffset(long timezoneOffset) { _timezoneOffset = timezoneOffset; }
    public void setBatteryLevel(int batteryLevel) { _batteryLevel = batteryLevel; }
    public void setIpvType(EmIpvType ipvType) { _ipvType = ipvType; }
    public void setConnectionType(EmNetworkConnectionType connectionType) { _connectionType = connectionType; }
    public void setOsName(String osName) { _osName = osName; }
    public void setOsVersion(String osVersion) { _osVersion = osVersion; }
    public void setBrowserName(String browserName) { _browserName = browserName; }
    public void setBrowserVersion(String browserVersion) { _browserVersion = browserVersion; }
    public void setBrowserType(String browserType) { _browserType = browserType; }
    public void setHardwareVersion(String hardwareVersion) { _hardwareVersion = hardwareVersion; }
    public void setScreenWidth(int screenWidth) { _screenWidth = screenWidth; }
    public void setScreenHeight(int screenHeight) { _screenHeight = screenHeight; }
    public void setPixelRatio(long pixelRatio) { _pixelRatio = pixelRatio; }
    public void setPixelsPerInch(int pixelsPerInch) { _pixelsPerInch = pixelsPerInch; }

    //--------------------------------------------------------------------------
    // Helper Method
    //--------------------------------------------------------------------------

    void initAppActivateEvent(EmAppActivateEvent event) {
        // Copies every field by reference. Unset fields arrive as null, and the OS name is stored
        // in the event's osFamily field.
        event.batteryLevel = _batteryLevel;
        event.browserType = _browserType;
        event.browserVersion = _browserVersion;
        event.deviceType = _deviceType;
        event.hardwareVersion = _hardwareVersion;
        event.ipvType = _ipvType;
        event.language = _language;
        event.networkConnectionType = _connectionType;
        event.osFamily = _osName;
        event.osVersion = _osVersion;
        event.pixelRatio = _pixelRatio;
        event.pixelsPerInch = _pixelsPerInch;
        event.screenHeight = _screenHeight;
        event.screenWidth = _screenWidth;
        event.timezoneOffset = _timezoneOffset;
    }
}
