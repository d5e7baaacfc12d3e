/*
 * Carries one conversation message to the native engine as its text and a sender id;
 * SmartReplyGeneratorImpl gives 0 to messages flagged zze and 1 upward to other senders.
 */
package com.google.mlkit.nl.smartreply.api;

import c.k.k.b.b.a.a_2;

/**
 * Defines a context element for smart reply.
 */
public class ReplyContextElementNative {

  public final String text;
  public final int userId;

  public ReplyContextElementNative(String text, long timestampMs, int userId, a_2 userName) {
    this.text = text;
    this.userId = userId;
  }

  public String getText() {
    return text;
  }

  public int getUserId() {
    return userId;
  }
}
