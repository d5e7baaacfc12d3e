/*
 * Event sent when the app activates, reporting session, device, consumer and supported content
 * types under the short Gson keys on each field. The constructor stores the session ID, then lets
 * the consumer and the device copy their own values into the event's package-private fields, and
 * finally flattens the content types to CSV. Activation time and OS family come from field
 * initializers. It is sent with Immediate priority under the topic "app-activate".
 */
package com.drarino.appkit;

import com.drarino.appkit.enums.EmAgeGroup;
import com.drarino.appkit.enums.EmContentType;
import com.drarino.appkit.enums.EmCountryCode;
import com.drarino.appkit.enums.EmDeviceType;
import com.drarino.appkit.enums.EmGender;
import com.drarino.appkit.enums.EmIpvType;
import com.drarino.appkit.enums.EmNetworkConnectionType;
import com.google.gson.annotations.SerializedName;

class EmAppActivateEvent extends EmEvent {

  @SerializedName("sh")
  Integer screenHeight;

  @SerializedName("sw")
  Integer screenWidth;

  @SerializedName("pp")
  Integer pixelsPerInch;

  @SerializedName("pv")
  Long pixelRatio;

  @SerializedName("la")
  String language;

  @SerializedName("tz")
  Long timezoneOffset;

  @SerializedName("ss")
  String appSessionID;

  /**
   * Captured when the event object is created, not when it is sent.
   */
  @SerializedName("as")
  Long activationTimeInMilliseconds = System.currentTimeMillis();

  @SerializedName("of")
  String osFamily = "android";

  @SerializedName("bt")
  String browserType;

  @SerializedName("bv")
  String browserVersion;

  @SerializedName("ov")
  String osVersion;

  @SerializedName("hv")
  String hardwareVersion;

  @SerializedName("cy")
  EmCountryCode countryCode;

  @SerializedName("ge")
  EmGender gender;

  @SerializedName("ag")
  EmAgeGroup ageGroup;

  @SerializedName("ct")
  String contentTypesCsv;

  @SerializedName("iv")
  EmIpvType ipvType;

  @SerializedName("nc")
  EmNetworkConnectionType networkConnectionType;

  @SerializedName("dv")
  EmDeviceType deviceType;

  @SerializedName("ba")
  Integer batteryLevel;

  EmAppActivateEvent(String appSessionID, EmIdentity identity, EmConsumer consumer, EmDevice device, EmContentType[] supportedContentTypes) {
    this.appSessionID = appSessionID;

    // A null consumer or device leaves its matching fields null.
    if (consumer != null){
      consumer.initAppActivateEvent(this);
    }

    if (device != null){
      device.initAppActivateEvent(this);
    }

    contentTypesCsv = EmContentType.getContentTypeCsv(supportedContentTypes);

  }

  @Override
  String getTopic() {
    return "app-activate";
  }

  @Override
  EmEventPriority getEventPriority() {
    return EmEventPriority.Immediate;
  }

}
