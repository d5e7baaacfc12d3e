package com.google.mlkit.nl.languageid.internal;

/**
 * Stand-in for ML Kit's native language-identification model (native code cannot be had): it
 * identifies no language ("und") unless a test's own call sets the language it answers.
 */
public class LanguageIdentificationJni {
    public static final String UNDETERMINED = "und";

    /** Set only by tests. */
    public static volatile String language = UNDETERMINED;

    public volatile boolean loaded;

    /** Loads the model. */
    public void MV() {
        loaded = true;
    }

    public String identify(String text) {
        if (!loaded) {
            MV();
        }
        return text == null || text.trim().isEmpty() ? UNDETERMINED : language;
    }
}
