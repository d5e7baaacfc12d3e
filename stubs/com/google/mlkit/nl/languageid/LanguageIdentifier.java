package com.google.mlkit.nl.languageid;

import com.google.android.gms.tasks.Task;

/** Stand-in for ML Kit's language identifier client (ML Kit is not served). */
public interface LanguageIdentifier {
    Task<String> identifyLanguage(String text);

    void close();
}
