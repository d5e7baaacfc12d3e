package c.k.k.b.a;

import java.util.concurrent.Executor;

/** Stand-in for ML Kit's language-identification options (ML Kit is not served). */
public class a_2 {
    public final Float zza;
    public final Executor zzc;

    public a_2(Float confidenceThreshold, Executor executor, Object unused) {
        this.zza = confidenceThreshold;
        this.zzc = executor;
    }

    public Float zza() {
        return zza;
    }
}
