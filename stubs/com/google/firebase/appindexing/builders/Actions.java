/*
 * Stand-in for Firebase App Indexing's Actions builder (the library is not on Maven Central).
 */
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Action;

public final class Actions {

    private Actions() {
    }

    public static Action newView(String name, String url) {
        return new Action(name, url);
    }
}
