package com.google.android.gms.internal.mlkit_naturallanguage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ML Kit's telemetry records (ML Kit is not served): builders that keep the values
 * set on them, in order.
 */
public final class zzaq {
    public static final class zzad {
        public static zzaf.zza zzb() {
            return new zzaf.zza();
        }
    }

    public static final class zzbc {
        public static final String zzi = "smart_reply_options";

        public static zzaf.zza zza() {
            return new zzaf.zza();
        }

        public enum zzb {
            NO_ERROR, STATUS_SENSITIVE_TOPIC, STATUS_QUALITY_THRESHOLDED, STATUS_INTERNAL_ERROR,
            STATUS_NOT_SUPPORTED_LANGUAGE
        }
    }

    public static final class zzaf {
        public static zza zza() {
            return new zza();
        }

        public static final class zza {
            public final List<Object> values = new ArrayList<>();

            public zza zza(Object value) {
                values.add(value);
                return this;
            }

            public zza zzb(boolean value) {
                return zza(value);
            }

            public zza zzc(boolean value) {
                return zza(value);
            }

            public zza zzh() {
                return this;
            }
        }
    }
}
