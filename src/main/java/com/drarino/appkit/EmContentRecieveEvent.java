/*
 * Event for content received in a chat, identified by its asset URL rather than by a content
 * object. It records the chat ID and size, keeps the view out of serialization, and stores the
 * timestamp as a BigDecimal. Its priority depends on whether the URL was built for the current kit
 * environment.
 */
package com.drarino.appkit;

import android.view.View;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class EmContentRecieveEvent extends EmEvent {

  @SerializedName("au")
  private String _assetUrl;

  @SerializedName("ch")
  private String _chatID;

  @SerializedName("cp")
  private Integer _numChatParticipants;

  @SerializedName("as")
  private BigDecimal _timestamp;

  protected transient View _view;


  public EmContentRecieveEvent(EmChat chat, String assetUrl, View view) {
    this(chat, assetUrl, view, System.currentTimeMillis());
  }

  public EmContentRecieveEvent(EmChat chat, String assetUrl, View view, long timestampInMilliseconds) {
    super();

    if (chat != null){
      _chatID = chat.getChatID();
      _numChatParticipants = chat.getNumberOfParticipants();
    }
    _assetUrl = assetUrl;
    _view = view;
    _timestamp = new BigDecimal(timestampInMilliseconds);
  }

  boolean isForCurrentEnvironment() {
    // Looks for "env=" followed by the environment's event URL parameter anywhere in the asset URL,
    // ignoring case. A null asset URL throws here.
    String envUrlParam = "env=" + EmKit.getKitEnvironment().getEventUrlParameter();

    return _assetUrl.toLowerCase().contains(envUrlParam.toLowerCase());
  }

  View getView() {
    return _view;
  }

  void clearView() {
    _view = null;
  }

  @Override
  String getTopic() {
    return "con-receive";
  }

  @Override
  EmEventPriority getEventPriority() {
    // Asset URLs built by EmAsset include "&env=" and the environment parameter. URLs from another
    // environment, or without that parameter, therefore get Never priority.
    return isForCurrentEnvironment() ? EmEventPriority.Eventual : EmEventPriority.Never;
  }

  String getAssetUrl() {
    return _assetUrl;
  }

  /**
   * Two receive events are equal when their asset URLs match ignoring case. A null URL on this
   * event throws inside the try, and the method then falls back to inherited equality.
   */
  @Override
  public boolean equals(Object otherObj) {
    try {
      if (otherObj instanceof EmContentRecieveEvent) {
        return this.getAssetUrl().equalsIgnoreCase(((EmContentRecieveEvent) otherObj).getAssetUrl());
      }
    }
    catch (Exception e) {
    }

    return super.equals(otherObj);
  }
}
