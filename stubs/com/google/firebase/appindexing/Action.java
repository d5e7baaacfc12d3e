/*
 * Stand-in for Firebase App Indexing's Action (the library is not on Maven Central): a user
 * action, by its name and URL.
 */
package com.google.firebase.appindexing;

import java.util.Objects;

public class Action {

    final String name;
    final String url;

    public Action(String name, String url) {
        this.name = name;
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Action && ((Action) o).name.equals(name) && ((Action) o).url.equals(url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, url);
    }
}
