package com.google.mlkit.nl.languageid;

import c.k.k.a.c.d_2;

import com.google.android.gms.internal.mlkit_language_id.zzcv;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.nl.languageid.internal.LanguageIdentificationJni;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Stand-in for ML Kit's language identifier (ML Kit is not served): runs the identification of
 * its {@link LanguageIdentificationJni} on the given executor.
 */
public class LanguageIdentifierImpl implements LanguageIdentifier {
    public final c.k.k.b.a.a_2 zza;
    public final zzcv zzb_3;
    public final AtomicReference<LanguageIdentificationJni> zzd;
    public final Executor executor;

    public LanguageIdentifierImpl(c.k.k.b.a.a_2 options, LanguageIdentificationJni jni, zzcv logger, Executor executor) {
        this.zza = options;
        this.zzb_3 = logger;
        this.zzd = new AtomicReference<>(jni);
        this.executor = executor;
    }

    @Override
    public Task<String> identifyLanguage(String text) {
        LanguageIdentificationJni jni = zzd.get();
        if (jni == null) {
            return Tasks.forException(new IllegalStateException("LanguageIdentification has been closed"));
        }
        return Tasks.call(executor, () -> jni.identify(text));
    }

    @Override
    public void close() {
        zzd.set(null);
    }

    /** The factory the ML Kit context hands out: logger, model and executor choice. */
    public static class a_2 {
        public final zzcv zza = new zzcv();
        public final LanguageIdentificationJni zzb = new LanguageIdentificationJni();
        public final d_2 zzc = new d_2();
    }
}
