package com.google.firebase.appindexing.internal;

import android.os.Bundle;

import com.google.firebase.appindexing.Action;

/** Stand-in for the app-indexing action built by the app: its type, name, url and extras. */
public class zza implements Action {

    public final String type;
    public final String name;
    public final String url;
    public final zzd metadata;
    public final Bundle extras;

    public zza(String type, String name, String url, String text, zzd metadata, String status, Bundle extras) {
        this.type = type;
        this.name = name;
        this.url = url;
        this.metadata = metadata;
        this.extras = extras;
    }
}
