package com.ixdenor.analytics.mobile.emo;

/**
 * Stand-in for the viewability SDK's video ad event, named by NativeVideoTracker; carries nothing.
 */
public class MoatAdEvent {
}
