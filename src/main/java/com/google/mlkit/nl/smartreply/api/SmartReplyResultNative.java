package com.google.mlkit.nl.smartreply.api;

/**
 * Defines the set of selected candidate smart reply messages and the status of the generation
 * result.
 */
public final class SmartReplyResultNative {

  public final int status;
  public final SmartReplyNative[] replies;

  public SmartReplyResultNative(int status, SmartReplyNative[] replies) {
    this.status = status;
    this.replies = replies;
  }

  public final int getStatus() {
    return status;
  }

  public final SmartReplyNative[] getReplies() {
    return replies;
  }

  /**
   * Yields status 3 with an empty reply array, which the generator logs as an internal error.
   */
  public SmartReplyResultNative(){
    this(3, new SmartReplyNative[0]);
  }
}
