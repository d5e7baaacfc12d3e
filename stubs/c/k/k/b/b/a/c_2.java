package c.k.k.b.b.a;

/** Stand-in for ML Kit's smart-reply request settings (ML Kit is not served): how many replies. */
public class c_2 {
    public final int zza;
    public final Object zzb;

    public c_2(int maxReplies, Object filter) {
        this.zza = maxReplies;
        this.zzb = filter;
    }
}
