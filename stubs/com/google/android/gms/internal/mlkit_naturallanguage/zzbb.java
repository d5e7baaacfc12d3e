package com.google.android.gms.internal.mlkit_naturallanguage;

/** Stand-in for ML Kit's telemetry error codes (ML Kit is not served). */
public enum zzbb {
    NO_ERROR, SMART_REPLY_LANG_ID_DETECTAION_FAILURE, UNKNOWN_ERROR
}
