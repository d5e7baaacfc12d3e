package com.google.mlkit.nl.smartreply.jni;

import com.google.mlkit.nl.smartreply.api.ReplyContextElementNative;
import com.google.mlkit.nl.smartreply.api.SmartReplyNative;
import com.google.mlkit.nl.smartreply.api.SmartReplyResultNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ML Kit's native smart-reply predictor (native code cannot be had): it suggests no
 * reply (status 2) unless a test's own call gives the replies it answers.
 */
public class PredictorStandIn {
    /** Set only by tests. */
    public static final List<String> replies = new ArrayList<>();

    public SmartReplyResultNative a(List<ReplyContextElementNative> context, c.k.k.b.b.a.c_2 params) {
        if (context.isEmpty() || replies.isEmpty()) {
            return new SmartReplyResultNative(2, new SmartReplyNative[0]);
        }
        int count = Math.min(replies.size(), params.zza);
        SmartReplyNative[] result = new SmartReplyNative[count];
        for (int i = 0; i < count; i++) {
            result[i] = new SmartReplyNative(replies.get(i), 1f);
        }
        return new SmartReplyResultNative(0, result);
    }
}
