/*
 * Stand-in for Firebase App Indexing's FirebaseUserActions (the library is not on Maven Central):
 * keeps the actions that are under way on this device; nothing is sent anywhere.
 */
package com.google.firebase.appindexing;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FirebaseUserActions {

    private static final FirebaseUserActions INSTANCE = new FirebaseUserActions();
    private final Set<Action> started = new CopyOnWriteArraySet<>();

    public static FirebaseUserActions getInstance() {
        return INSTANCE;
    }

    public void start(Action action) {
        started.add(action);
    }

    public void end(Action action) {
        started.remove(action);
    }
}
