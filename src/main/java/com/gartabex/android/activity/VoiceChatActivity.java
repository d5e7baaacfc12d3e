/*
 * Hands the search action verification client activity VoiceChatService as the service class it
 * should use, so verification requests are handled by that service.
 */
package com.gartabex.android.activity;

import com.google.android.search.verification.client.SearchActionVerificationClientActivity;
import com.google.android.search.verification.client.SearchActionVerificationClientService;
import com.gartabex.android.services.VoiceChatService;

/**
 * Search action verification activity backed by {@link VoiceChatService}.
 */
public class VoiceChatActivity extends SearchActionVerificationClientActivity {
    @Override
    public Class<? extends SearchActionVerificationClientService> getServiceClass() {
        return VoiceChatService.class;
    }
}
