package com.google.firebase.appindexing;

/** Stand-in for the app-indexing action type: something the user did in the app. */
public interface Action {
}
