package c.k.k.b.b.a;

/** Stand-in for ML Kit's sender name of a context element (ML Kit is not served). */
public class a_2 {
    public final String zza;

    public a_2(String name) {
        this.zza = name;
    }
}
