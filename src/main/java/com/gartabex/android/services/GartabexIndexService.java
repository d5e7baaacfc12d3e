package com.gartabex.android.services;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import lib.common.util.log.DebugLog;
import lib.core.platform.indexing.MessageIndexer;
import com.gartabex.npi.GartaBexAPI;
import lib.core.user.impl.UserServiceImpl;

import com.ironsource.mediationsdk.IronSource;
import com.gartabex.android.GartaBexApplication;
import com.gartabex.data.Conversation;
import com.gartabex.data.Message;
import com.gartabex.data.User;

import java.util.ArrayList;

/**
 * Indexes every message of every conversation of the current persona, only for a
 * GartaBexApplication with a logged-in user.
 */
public class GartabexIndexService extends IntentService {
    public GartabexIndexService() {
        super("GartabexIndexService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        Application application = getApplication();
        // Any other Application type does nothing.
        if (application instanceof GartaBexApplication) {
            GartaBexApplication app = (GartaBexApplication) application;
            if (app != null) {
                GartaBexAPI api = app.getApi();
                if (((UserServiceImpl) api.userService).isLoggedIn()) {
                    IronSource.debug("GartabexIndexService", "user is logged in, lets start indexing.");
                    User currentUser = ((UserServiceImpl) api.userService).currentUser;
                    ArrayList<Conversation> conversations = api.databaseWrapper.getConversations(currentUser.getCurrentPersona(), api.contactsService);
                    if (conversations != null) {
                        for (Conversation conversation : conversations) {
                            String conversationId = null;
                            // An id that cannot be read is logged and that conversation skipped;
                            // the loop continues with the rest.
                            try {
                                conversationId = conversation.getId();
                            } catch (RuntimeException e) {
                                IronSource.error("GartabexIndexService", e);
                            }
                            if (!TextUtils.isEmpty(conversationId)) {
                                ArrayList<Message> conversationMessages = api.databaseWrapper.getMessages(conversationId, currentUser, api.contactsService, false);
                                // Null or empty message lists and null messages are skipped.
                                if (conversationMessages != null && conversationMessages.size() > 0) {
                                    for (Message message : conversationMessages) {
                                        if (message != null) {
                                            IronSource.debug("GartabexIndexService", DebugLog.newBuilder("indexing message with text ").append(message.getContent()).toString());
                                            // Each message is indexed with its conversation and
                                            // the current user; an exception here is not caught
                                            // and ends the remaining indexing.
                                            MessageIndexer.index(message, conversation, currentUser);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    IronSource.debug("GartabexIndexService", "user is not logged in, no indexing");
                }
            }
        }
    }
}
