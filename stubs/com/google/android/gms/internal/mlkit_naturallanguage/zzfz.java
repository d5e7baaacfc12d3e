package com.google.android.gms.internal.mlkit_naturallanguage;

/**
 * Stand-in for ML Kit's telemetry logger (ML Kit is not served): there is no telemetry server, so
 * the events are dropped.
 */
public class zzfz {
    public interface zzb {
        Object get();
    }

    public void zza(Object record, zzbf event) {
    }

    public void zza(zzb record, zzbf event) {
    }
}
