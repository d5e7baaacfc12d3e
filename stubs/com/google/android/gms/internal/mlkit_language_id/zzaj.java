package com.google.android.gms.internal.mlkit_language_id;

/** Stand-in for ML Kit's language-id telemetry event names (ML Kit is not served). */
public enum zzaj {
    ON_DEVICE_LANGUAGE_IDENTIFICATION_CREATE
}
