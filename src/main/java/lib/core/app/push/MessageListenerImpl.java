package lib.core.app.push;

import android.os.Bundle;

import com.gartabex.android.push.PushNotificationService;
import com.gartabex.data.Conversation;

import lib.core.messaging.MessageListener;

/** A parked group push is notified once its conversation is known, and the queue goes on. */
public class MessageListenerImpl implements MessageListener {

    public final PushNotificationService service;

    public MessageListenerImpl(PushNotificationService service) {
        this.service = service;
    }

    @Override
    public void onGroupConversationRefreshed(String conversationId, Conversation conversation, Bundle messageContent) {
        PushNotificationService.handleMultiRecipientMessage(service, conversationId, conversation, messageContent);
        PushNotificationService.markMessageHandled(service, messageContent);
    }
}
