/*
 * Event carrying only the view whose content disappeared, sent with Never priority under the
 * "con-disappear" topic.
 */
package com.drarino.appkit;

import android.view.View;

public class EmContentDisappearEvent extends EmEvent {

  private View _view;
  public EmContentDisappearEvent(View view) {
    super();

    _view = view;
  }

  View getView() {
    return _view;
  }

  @Override
  String getTopic() {
    return "con-disappear";
  }

  @Override
  EmEventPriority getEventPriority() {
    return EmEventPriority.Never;
  }
}
