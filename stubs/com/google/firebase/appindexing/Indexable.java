package com.google.firebase.appindexing;

/** Stand-in for an app-index entry: its link, text and the conversation it belongs to. */
public class Indexable {

    public final String url;
    public final String text;
    public final String conversationId;

    public Indexable(String url, String text, String conversationId) {
        this.url = url;
        this.text = text;
        this.conversationId = conversationId;
    }
}
