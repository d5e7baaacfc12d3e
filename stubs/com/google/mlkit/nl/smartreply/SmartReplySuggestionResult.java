package com.google.mlkit.nl.smartreply;

import com.google.mlkit.nl.smartreply.api.SmartReplyNative;
import com.google.mlkit.nl.smartreply.api.SmartReplyResultNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ML Kit's smart-reply result (ML Kit is not served): the suggested texts and the
 * status (0 success, 1 language not supported or sensitive, 2 none good enough, 3 error).
 */
public class SmartReplySuggestionResult {
    public final List<String> zza = new ArrayList<>();
    public final int zzb;

    public SmartReplySuggestionResult(int status) {
        this.zzb = status;
    }

    public SmartReplySuggestionResult(SmartReplyResultNative result) {
        this.zzb = result.getStatus();
        if (result.getReplies() != null) {
            for (SmartReplyNative reply : result.getReplies()) {
                zza.add(reply.getText());
            }
        }
    }
}
