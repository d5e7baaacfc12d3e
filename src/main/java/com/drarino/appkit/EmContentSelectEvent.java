/*
 * Content event logged when a user selects a content item, sent under topic "con-select" with the
 * inherited Eventual priority.
 */
package com.drarino.appkit;

public class EmContentSelectEvent extends EmContentEvent {

  public EmContentSelectEvent(EmContent content, EmChat chat) {
    this(content, chat, System.currentTimeMillis());
  }

  public EmContentSelectEvent(EmContent content, EmChat chat, long timestampInMilliseconds) {
    super(content, chat, timestampInMilliseconds);
  }

  @Override
  String getTopic() {
    return "con-select";
  }

}
