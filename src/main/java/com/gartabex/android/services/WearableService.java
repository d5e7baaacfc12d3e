/*
 * Handles the reply that a notification's remote input sends back, and sends it to a conversation.
 * It reads the text and looks up the conversation by the ID extra. It sends the text as a single
 * or group message, depending on the conversation type, and then queues a task that marks that
 * conversation read. IntentService runs onHandleIntent on its own worker thread, one intent at a
 * time, so these API calls stay off the main thread. The signup notification is cancelled at the
 * end, except on the paths that return early.
 */
package com.gartabex.android.services;

import android.app.IntentService;
import android.app.RemoteInput;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.gartabex.npi.GartaBexAPI;
import com.app.messaging.ConversationService;
import com.app.messaging.impl.MarkConversationsReadTask;
import lib.core.user.impl.UserServiceImpl;
import lib.common.util.log.DebugLog;

import com.ironsource.mediationsdk.IronSource;
import com.gartabex.android.GartaBexApplication;
import com.gartabex.data.Conversation;
import com.gartabex.data.Persona;

import java.util.ArrayList;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 * <p>
 */
public class WearableService extends IntentService {

    /**
     * Extra key that carries the conversation ID; the sender must use this same key.
     */
    public static String conversationIdExtra = "extra_conversation_id";

    public String TAG = WearableService.class.getSimpleName();

    public WearableService() {
        // The string names the worker thread that IntentService creates.
        super("WearableService");

        IronSource.debug(TAG, " WearableService ");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        IronSource.debug(TAG, "intent.hasExtra(EXTRA_VOICE_REPLY): " + intent.hasExtra("extra_voice_reply"));

        // Without the reply extra there is nothing to send, so the intent is dropped before the
        // API is used or any notification is cancelled.
        if (!intent.hasExtra("extra_voice_reply")) {
            return;
        }

        final GartaBexAPI api = ((GartaBexApplication) getApplicationContext()).getApi();

        int sdkInt = Build.VERSION.SDK_INT;
        // getResultsFromIntent returns null when the intent has no remote-input results, and then
        // messageToSend stays empty.
        Bundle results = RemoteInput.getResultsFromIntent(intent);
        String messageToSend = "";

        if (intent.hasExtra("extra_voice_reply")) {
            IronSource.debug(TAG, "Sending voice reply from android wear.");

            if (results != null) {
                messageToSend = results.getCharSequence("extra_voice_reply").toString();
            }
        }

        DebugLog.logAction("message to send : ", messageToSend, TAG);

        if (intent.hasExtra(conversationIdExtra)) {
            String conversationId = intent.getStringExtra(conversationIdExtra);

            IronSource.debug(TAG, "Received conversation ID: " + conversationId);

            // An empty or missing ID returns here, so the signup notification cancel at the end
            // does not run.
            if (TextUtils.isEmpty(conversationId)) {
                return;
            }

            Conversation conversation = api.conversationService.getConversation(conversationId);

            // An unknown ID also returns early and skips the final cancel.
            if (conversation == null) {
                IronSource.debug(TAG, "Conversation is null.");
                return;
            }

            // Only non-empty text is sent and marked read; an empty reply leaves the conversation
            // as it was.
            if (!TextUtils.isEmpty(messageToSend)) {
                // Type 1 goes to sendSingleMessage and type 2 to sendGroupMessage; any other type
                // sends nothing but is still marked read below.
                if (conversation.getType() == 1) {
                    api.conversationService.sendSingleMessage(conversation, messageToSend);
                } else if (conversation.getType() == 2) {
                    api.conversationService.sendGroupMessage(conversation, messageToSend);
                }

                // MarkConversationsReadTask takes a list, so the one conversation is wrapped in a
                // mutable single-element list.
                ArrayList<Conversation> conversationList = new ArrayList<>(java.util.Collections.singletonList(conversation));

                IronSource.debug(TAG, "Marking conversation with conversation id:" + conversationId + " as read. Conversation: " + conversation);
                ConversationService conversationService = api.conversationService;
                // The cast reaches currentUser; a userService of any other class throws
                // ClassCastException here.
                Persona currentPersona = ((UserServiceImpl) api.userService).currentUser.getCurrentPersona();
                ConversationService preferencesManager = conversationService;
                // The read marking runs on the conversation service's executor, so it can finish
                // after onHandleIntent has returned.
                preferencesManager.executor.execute(new MarkConversationsReadTask(preferencesManager, conversationList, currentPersona, true));
            }

        }

        api.signupNotificationCanceller.cancel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
