/*
 * Describes the device list response and the Device record it carries. The parent is given
 * ListDevicesData as the body class; its "_embedded" object holds ListDevices with its Device
 * array. Each Device links to its own resource through the "_links" object, read via Self and
 * SelfObject down to an href string. Besides accessors, Device builds a single order-independent
 * string from four of its fields.
 */
package com.gartabex.network.responses;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DeviceListResponse extends Response<DeviceListResponse.ListDevicesData> {
    public DeviceListResponse() {
        super(DeviceListResponse.ListDevicesData.class);
    }

    public static class Device {

        public String appName;
        public String appVersion;
        public String model;
        public boolean pushEnabled;
        public String pushToken;
        public String pushTokenType;
        public String platform;
        public int pushType;
        /**
         * SerializedName binds these four fields to the JSON keys "user", "platformOSVersion",
         * "deviceUDID" and "_links", so renaming the Java fields keeps the wire names.
         */
        @SerializedName(value = "user")
        public String userUri;
        @SerializedName(value = "platformOSVersion")
        public String androidOSVersion;
        @SerializedName(value = "deviceUDID")
        public String deviceID;
        @SerializedName(value = "_links")
        public Self self;

        /**
         * No-argument constructor that leaves every field at its default, for use when the object
         * is filled field by field.
         */
        public Device() {
        }

        /**
         * Leaves androidOSVersion and self null; the deviceID argument fills the field bound to
         * "deviceUDID".
         */
        public Device(String appName, String appVersion, String model, boolean pushEnabled, String pushToken, String deviceID, String userUri, String pushTokenType, String platform, int pushType) {
            this.appName = appName;
            this.appVersion = appVersion;
            this.model = model;
            this.pushEnabled = pushEnabled;
            this.pushToken = pushToken;
            this.deviceID = deviceID;
            this.userUri = userUri;
            this.pushTokenType = pushTokenType;
            this.platform = platform;
            this.pushType = pushType;
        }

        /**
         * Same as the ten-argument constructor, but it also sets androidOSVersion and stores the
         * eui argument as deviceID.
         */
        public Device(String appName, String appVersion, String model, boolean pushEnabled, String pushToken, String eui, String userUri, String pushTokenType, String platform, int pushType, String androidOSVersion) {
            this.appName = appName;
            this.appVersion = appVersion;
            this.model = model;
            this.pushEnabled = pushEnabled;
            this.pushToken = pushToken;
            this.deviceID = eui;
            this.userUri = userUri;
            this.pushTokenType = pushTokenType;
            this.platform = platform;
            this.pushType = pushType;
            this.androidOSVersion = androidOSVersion;
        }

        public String getAndroidOSVersion() {
            return this.androidOSVersion;
        }

        public String getAppName() {
            return this.appName;
        }

        public String getAppVersion() {
            return this.appVersion;
        }

        public String getDeviceID() {
            return this.deviceID;
        }

        public String getModel() {
            return this.model;
        }

        public String getPlatform() {
            return this.platform;
        }

        public String getPushToken() {
            return this.pushToken;
        }

        public String getPushTokenType() {
            return this.pushTokenType;
        }

        public int getPushType() {
            return this.pushType;
        }

        public DeviceListResponse.Self getSelfRef() {
            return this.self;
        }

        /**
         * Walks self, then its SelfObject, to the href string, returning null instead of throwing
         * if either link level is missing.
         */
        public String getSelfRefString() {
            return this.self != null && this.self.getSelf() != null ? this.self.getSelf().getSelfRef() : null;
        }

        public String getUserUri() {
            return this.userUri;
        }

        public boolean isPushEnabled() {
            return this.pushEnabled;
        }

        public void setSelfRef(DeviceListResponse.Self url) {
            this.self = url;
        }

        /**
         * Sorts appName, deviceID, androidOSVersion and appVersion in natural String order and
         * joins them with no separator, so the result depends only on the four values, not on
         * which field holds them. For example "b", "a", "10" and "2" sort to "10", "2", "a", "b"
         * and give "102ab", since comparison is by character, not by number. Empty strings from
         * nulls sort first and add nothing.
         */
        public String sortedDataset() {
            // The list returned by asList is fixed-size but can be sorted in place. A null among
            // the four counts as an empty string.
            List<String> sortingList = Arrays.asList(new String[]{orEmpty(this.appName), orEmpty(this.deviceID), orEmpty(this.androidOSVersion), orEmpty(this.appVersion)});
            Collections.sort(sortingList);
            StringBuilder builder = new StringBuilder();
            Iterator<String> iterator = sortingList.iterator();

            while(iterator.hasNext()) {
                String item = iterator.next();
                builder.append(item);
            }

            return builder.toString();
        }

        private static String orEmpty(String value) {
            return value == null ? "" : value;
        }
    }

    public static class ListDevices {

        public Device[] devices;

        public Device[] getDevices() {
            return this.devices;
        }
    }

    public static class ListDevicesData {

        @SerializedName(value = "_embedded")
        public DeviceListResponse.ListDevices data;

        public ListDevices getData() {
            return this.data;
        }
    }

    /**
     * Holds the "self" entry of the "_links" object; getSelf returns null when the JSON has none.
     */
    public static class Self {
        public DeviceListResponse.SelfObject getSelf() {
            return this.self;
        }

        @SerializedName(value = "self")
        public DeviceListResponse.SelfObject self;
    }

    public static class SelfObject {

        /**
         * The JSON "href" value; the annotation applies to the field below despite the blank line.
         */
        @SerializedName(value = "href")

        public String self;

        public String getSelfRef() {
            return this.self;
        }
    }
}
