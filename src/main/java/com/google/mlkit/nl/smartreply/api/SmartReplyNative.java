/*
 * Immutable candidate reply holding its text and score; toString wraps only the text in braces, so
 * the score never appears in string output.
 */
package com.google.mlkit.nl.smartreply.api;

/**
 * Defines a candidate smart reply.
 */
public class SmartReplyNative {

  public final String text;
  public final float score;

  public SmartReplyNative(String text, float score) {
    this.text = text;
    this.score = score;
  }

  @Override
  public String toString() {
    return String.format("{%s}", text);
  }

  public final String getText() {
    return text;
  }

  public final float getScore() {
    return score;
  }
}
