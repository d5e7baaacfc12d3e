package com.google.android.gms.internal.mlkit_language_id;

/**
 * Stand-in for ML Kit's language-id telemetry logger (ML Kit is not served): there is no telemetry
 * server, so the events are dropped.
 */
public class zzcv {
    public void zza(Object record, zzaj event) {
    }
}
