/*
 * Stand-in for Firebase App Indexing's FirebaseUserActions (the library is not on Maven Central):
 * keeps the actions under way on this device, and those ended; nothing is sent anywhere.
 */
package com.google.firebase.appindexing;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class FirebaseUserActions {

    private static final FirebaseUserActions INSTANCE = new FirebaseUserActions();
    private final Set<Action> started = new CopyOnWriteArraySet<>();
    public final List<Action> ended = new CopyOnWriteArrayList<>();

    public static FirebaseUserActions getInstance() {
        return INSTANCE;
    }

    public void start(Action action) {
        started.add(action);
    }

    public void end(Action action) {
        started.remove(action);
        ended.add(action);
    }
}
