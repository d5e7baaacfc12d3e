package com.google.android.gms.internal.mlkit_naturallanguage;

/** Stand-in for ML Kit's telemetry event names (ML Kit is not served). */
public enum zzbf {
    ON_DEVICE_SMART_REPLY_CREATE, ON_DEVICE_SMART_REPLY_DETECT
}
