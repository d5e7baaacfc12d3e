package c.k.k.b.b;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Stand-in for ML Kit's smart-reply options (ML Kit is not served): the default options (language
 * identified per conversation, ML Kit's own executor) and the languages smart reply supports.
 */
public class b_2 {
    public static final b_2 zza = new b_2(null, null);

    private static final List<String> SUPPORTED = Arrays.asList("en");

    public final String zzb;
    public final Executor zzc;

    public b_2(String language, Executor executor) {
        this.zzb = language;
        this.zzc = executor;
    }

    /** The supported language for a language code, or null. */
    public static String zza(String languageCode) {
        return languageCode != null && SUPPORTED.contains(languageCode) ? languageCode : null;
    }
}
