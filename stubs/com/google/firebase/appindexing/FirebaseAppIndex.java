package com.google.firebase.appindexing;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the on-device app index (an outside service): keeps what the app puts into it,
 * one entry per link, on this device.
 */
public class FirebaseAppIndex {

    private static FirebaseAppIndex instance;
    public final Map<String, Indexable> indexed = new LinkedHashMap<>();

    public static synchronized FirebaseAppIndex getInstance() {
        if (instance == null) {
            instance = new FirebaseAppIndex();
        }
        return instance;
    }

    public synchronized void update(Indexable... indexables) {
        for (Indexable indexable : indexables) {
            indexed.put(indexable.url, indexable);
        }
    }
}
