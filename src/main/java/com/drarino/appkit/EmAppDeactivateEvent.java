/*
 * Event marking the end of an app session, carrying the session ID and a timestamp taken at
 * construction, sent with Immediate priority under topic "app-deactivate".
 */
package com.drarino.appkit;

import com.google.gson.annotations.SerializedName;

class EmAppDeactivateEvent extends EmEvent {

  @SerializedName ("as")
  Long activationTimeInMilliseconds = System.currentTimeMillis();

  @SerializedName("ss")
  private String _appSessionID;

  public EmAppDeactivateEvent(String appSessionID) {
    super();

    _appSessionID = appSessionID;
  }

  @Override
  String getTopic() {
    return "app-deactivate";
  }

  @Override
  EmEventPriority getEventPriority() {
    return EmEventPriority.Immediate;
  }

}
