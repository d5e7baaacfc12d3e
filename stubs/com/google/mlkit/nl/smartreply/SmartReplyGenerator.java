package com.google.mlkit.nl.smartreply;

import com.google.android.gms.tasks.Task;

import java.util.List;

/** Stand-in for ML Kit's smart-reply client interface (ML Kit is not served). */
public interface SmartReplyGenerator {
    Task<SmartReplySuggestionResult> suggestReplies(List<TextMessage> messages);

    void close();
}
