package c.k.k.b.b.a;

import c.k.k.a.c.h_2;

import com.google.mlkit.nl.smartreply.jni.PredictorStandIn;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ML Kit's smart-reply engine of one language (ML Kit is not served): its model is
 * the predictor stand-in.
 */
public class d_2 extends h_2 {
    public volatile PredictorStandIn zzd;

    @Override
    protected void load() {
        zzd = new PredictorStandIn();
    }

    @Override
    protected void release() {
        zzd = null;
    }

    /** One engine per language. */
    public static class a_2 {
        private final Map<String, d_2> engines = new HashMap<>();

        public synchronized d_2 get(String language) {
            d_2 engine = engines.get(language);
            if (engine == null) {
                engine = new d_2();
                engines.put(language, engine);
            }
            return engine;
        }
    }
}
