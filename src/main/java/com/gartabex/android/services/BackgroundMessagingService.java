package com.gartabex.android.services;

import android.app.IntentService;
import android.content.Intent;

import lib.core.platform.notification.SignupNotificationCanceller;
import lib.core.messaging.impl.MessageManagerImpl;
import lib.core.api.impl.CoreApiImpl;
import lib.core.api.CoreApi;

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
        CoreApi api = ((GartaBexApplication) getApplicationContext()).getApi();
        // The id list must be an ArrayList; the instanceof check also rejects a missing or null
        // value.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("com.android.gartabex.EXTRA_LIST_MESSAGE_ID")
                && intent.getExtras().getSerializable("com.android.gartabex.EXTRA_LIST_MESSAGE_ID") instanceof ArrayList) {
            ArrayList<String> ids = (ArrayList<String>) intent.getExtras().getSerializable("com.android.gartabex.EXTRA_LIST_MESSAGE_ID");
            if (ids != null) {
                for (String id : ids) {
                    // Ids with no stored message or conversation are skipped without error.
                    Message message = ((MessageManagerImpl) ((CoreApiImpl) api).messageManager).getMessage(id);
                    if (message != null) {
                        Conversation conversation = ((MessageManagerImpl) ((CoreApiImpl) api).messageManager).getConversation(message.getConversationId());
                        if (conversation != null) {
                            // Any action other than DELETE, compared case-insensitively, marks the
                            // message read.
                            if (intent.getAction().equalsIgnoreCase("com.android.gartabex.DELETE")) {
                                ((MessageManagerImpl) ((CoreApiImpl) api).messageManager).deleteMessage(conversation, message);
                            } else {
                                ((MessageManagerImpl) ((CoreApiImpl) api).messageManager).markMessageRead(conversation, message);
                            }
                        }
                    }
                }
            }
            // Runs once after the loop, even when no id matched.
            SignupNotificationCanceller canceller = (SignupNotificationCanceller) ((CoreApiImpl) api).signupNotificationCanceller;
            canceller.notificationManager.cancel(9001);
        }
    }
}
