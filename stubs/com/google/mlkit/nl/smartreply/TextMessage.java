package com.google.mlkit.nl.smartreply;

/**
 * Stand-in for ML Kit's conversation message (ML Kit is not served): text, time, the sender's id
 * and whether the local user wrote it.
 */
public class TextMessage {
    /** The sender id given to the local user's messages. */
    public static final String zza = "local";

    public final String zzb;
    public final long zzc;
    public final String zzd;
    public final boolean zze;

    public TextMessage(String text, long timestampMillis, String userId, boolean isLocalUser) {
        this.zzb = text;
        this.zzc = timestampMillis;
        this.zzd = userId;
        this.zze = isLocalUser;
    }
}
