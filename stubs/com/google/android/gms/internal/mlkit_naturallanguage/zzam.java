package com.google.android.gms.internal.mlkit_naturallanguage;

/** Stand-in for ML Kit's suppressed-exception helper (ML Kit is not served). */
public class zzam {
    public static final zzam zza = new zzam();

    public void zza(Throwable error, Throwable suppressed) {
        if (error != suppressed) {
            error.addSuppressed(suppressed);
        }
    }
}
