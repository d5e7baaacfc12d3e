/*
 * Content event logged when content comes into view. It keeps the view out of serialization and
 * compares equal to another appear event for the same content and match.
 */
package com.drarino.appkit;

import android.view.View;

public class EmContentAppearEvent extends EmContentEvent {

  private transient View _view;
  public EmContentAppearEvent(EmContent content, EmChat chat, View view) {
    this(content, chat, view, System.currentTimeMillis());
  }

  public EmContentAppearEvent(EmContent content, EmChat chat, View view, long timestampInMilliseconds) {
    super(content, chat, timestampInMilliseconds);

    _view = view;
  }

  View getView() {
    return _view;
  }

  void clearView() {
    _view = null;
  }

  @Override
  String getTopic() {
    return "con-view";
  }

  String getEqualityIdentifier() {
    return _contentID + "-" + _matchID;
  }

  /**
   * Two appear events are equal when their "contentID-matchID" keys match ignoring case; a null ID
   * becomes the text "null" in the key. Other object types fall back to inherited equality.
   */
  @Override
  public boolean equals(Object otherObj) {
    try {
      if (otherObj instanceof EmContentAppearEvent) {
        return this.getEqualityIdentifier().equalsIgnoreCase(((EmContentAppearEvent) otherObj).getEqualityIdentifier());
      }
    }
    catch (Exception e) {
    }

    return super.equals(otherObj);
  }

}
