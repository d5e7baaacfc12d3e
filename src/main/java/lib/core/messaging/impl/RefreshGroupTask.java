package lib.core.messaging.impl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.app.messaging.ConversationService;
import com.gartabex.data.Conversation;

import lib.core.messaging.MessageListener;

/** Looks the group conversation of a push up, then tells the message listener on the main thread. */
public class RefreshGroupTask implements Runnable {

    public final ConversationService conversationService;
    public final String conversationId;
    public final Bundle messageContent;

    public RefreshGroupTask(ConversationService conversationService, String conversationId, Bundle messageContent) {
        this.conversationService = conversationService;
        this.conversationId = conversationId;
        this.messageContent = messageContent;
    }

    @Override
    public void run() {
        final Conversation conversation = conversationService.getConversation(conversationId);
        new Handler(Looper.getMainLooper()).post(() -> {
            MessageListener listener = conversationService.messageListener;
            if (listener != null) {
                listener.onGroupConversationRefreshed(conversationId, conversation, messageContent);
            }
        });
    }
}
