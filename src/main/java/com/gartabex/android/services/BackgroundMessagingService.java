package com.gartabex.android.services;

import android.app.IntentService;
import android.content.Intent;

import lib.core.platform.notification.SignupNotificationCanceller;
import com.gartabex.npi.GartaBexAPI;

import com.gartabex.android.GartaBexApplication;
import com.gartabex.data.Conversation;
import com.gartabex.data.Message;

import java.util.ArrayList;

/**
 * Deletes or marks read each message listed in the intent, then cancels notification 9001.
 */
public class BackgroundMessagingService extends IntentService {

    public BackgroundMessagingService() {
        super("BackgroundMessagingService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        GartaBexAPI api = ((GartaBexApplication) getApplicationContext()).getApi();
        // The id list must be an ArrayList; the instanceof check also rejects a missing or null
        // value.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("com.android.gartabex.EXTRA_LIST_MESSAGE_ID")
                && intent.getExtras().getSerializable("com.android.gartabex.EXTRA_LIST_MESSAGE_ID") instanceof ArrayList) {
            ArrayList<String> ids = (ArrayList<String>) intent.getExtras().getSerializable("com.android.gartabex.EXTRA_LIST_MESSAGE_ID");
            if (ids != null) {
                for (String id : ids) {
                    // Ids with no stored message or conversation are skipped without error.
                    Message message = api.conversationService.getMessage(id);
                    if (message != null) {
                        Conversation conversation = api.conversationService.getConversation(message.getConversationId());
                        if (conversation != null) {
                            // Any action other than DELETE, compared case-insensitively, marks the
                            // message read.
                            if (intent.getAction().equalsIgnoreCase("com.android.gartabex.DELETE")) {
                                api.conversationService.deleteMessage(conversation, message);
                            } else {
                                api.conversationService.markMessageRead(conversation, message);
                            }
                        }
                    }
                }
            }
            // Runs once after the loop, even when no id matched.
            SignupNotificationCanceller canceller = api.signupNotificationCanceller;
            canceller.notificationManager.cancel(9001);
        }
    }
}
