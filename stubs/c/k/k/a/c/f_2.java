package c.k.k.a.c;

import com.google.mlkit.nl.languageid.LanguageIdentifierImpl;
import com.google.mlkit.nl.smartreply.SmartReplyGeneratorImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ML Kit's component context (ML Kit is not served): hands out one instance of each
 * factory that the smart-reply and language-id code asks for, made on first request.
 */
public class f_2 {
    private static final f_2 instance = new f_2();

    private final Map<Class<?>, Object> components = new HashMap<>();

    public static f_2 getInstance() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T get(Class<T> type) {
        Object component = components.get(type);
        if (component == null) {
            if (type == SmartReplyGeneratorImpl.GeneratorComponents.class) {
                component = new SmartReplyGeneratorImpl.GeneratorComponents(new c.k.k.b.b.a.d_2.a_2(),
                        new com.google.android.gms.internal.mlkit_naturallanguage.zzfz(), new d_2());
            } else if (type == LanguageIdentifierImpl.a_2.class) {
                component = new LanguageIdentifierImpl.a_2();
            } else {
                throw new IllegalArgumentException("No component for " + type.getName());
            }
            components.put(type, component);
        }
        return (T) component;
    }
}
