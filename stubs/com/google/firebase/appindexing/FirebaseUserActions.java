package com.google.firebase.appindexing;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app-indexing user-actions client (an outside service): the actions the app
 * reports as ended are kept on this device.
 */
public class FirebaseUserActions {

    private static FirebaseUserActions instance;
    public final List<Action> ended = new ArrayList<>();

    public static synchronized FirebaseUserActions getInstance() {
        if (instance == null) {
            instance = new FirebaseUserActions();
        }
        return instance;
    }

    public synchronized void end(Action action) {
        ended.add(action);
    }
}
