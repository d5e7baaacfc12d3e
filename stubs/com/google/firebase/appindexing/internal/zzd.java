package com.google.firebase.appindexing.internal;

/** Stand-in for an app-indexing action's metadata: whether it is uploaded. */
public class zzd {

    public final boolean upload;

    public zzd(boolean upload, String a, String b, byte[] c, boolean d) {
        this.upload = upload;
    }
}
