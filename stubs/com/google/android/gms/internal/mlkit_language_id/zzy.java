package com.google.android.gms.internal.mlkit_language_id;

import com.google.android.gms.internal.mlkit_naturallanguage.zzaq;

/** Stand-in for ML Kit's language-id telemetry records (ML Kit is not served). */
public final class zzy {
    public static final class zzad {
        public static zzaq.zzaf.zza zzb() {
            return zzaq.zzaf.zza();
        }
    }

    public static final class zzau {
        public static zzaq.zzaf.zza zza() {
            return zzaq.zzaf.zza();
        }
    }
}
