package com.google.android.gms.internal.mlkit_naturallanguage;

/** Stand-in for ML Kit's null check (ML Kit is not served). */
public final class zzm {
    public static <T> T zza(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
