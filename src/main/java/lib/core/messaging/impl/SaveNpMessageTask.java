package lib.core.messaging.impl;

import com.app.messaging.ConversationService;
import com.gartabex.data.NpConvoMessage;

/** Stores a campaign message received by push in its conversation. */
public class SaveNpMessageTask implements Runnable {

    public final ConversationService conversationService;
    public final NpConvoMessage message;

    public SaveNpMessageTask(ConversationService conversationService, NpConvoMessage message) {
        this.conversationService = conversationService;
        this.message = message;
    }

    @Override
    public void run() {
        conversationService.saveReceivedMessage(conversationService.getConversation(message.getConversationId()), message);
    }
}
