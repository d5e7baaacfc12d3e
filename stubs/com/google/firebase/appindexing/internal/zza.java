package com.google.firebase.appindexing.internal;

import android.os.Bundle;

import com.google.firebase.appindexing.Action;

/** Stand-in for the app-indexing action built by the app: its type, name, url and extras. */
public class zza extends Action {

    public final String type;
    public final zzd metadata;
    public final Bundle extras;

    public zza(String type, String name, String url, String text, zzd metadata, String status, Bundle extras) {
        super(name, url);
        this.type = type;
        this.metadata = metadata;
        this.extras = extras;
    }
}
