package lib.core.messaging.impl;

import com.app.messaging.ConversationService;
import com.gartabex.data.Conversation;
import com.gartabex.data.Message;
import com.gartabex.data.Persona;

import java.util.List;

/** Marks the conversation of the given messages read. */
public class MarkConversationReadTask implements Runnable {

    public final ConversationService conversationService;
    public final List<?> messages;
    public final Persona persona;
    public final boolean notifyServer;

    public MarkConversationReadTask(ConversationService conversationService, List<?> messages, Persona persona, boolean notifyServer) {
        this.conversationService = conversationService;
        this.messages = messages;
        this.persona = persona;
        this.notifyServer = notifyServer;
    }

    @Override
    public void run() {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        Conversation conversation = conversationService.getConversation(((Message) messages.get(0)).getConversationId());
        conversationService.markConversationRead(conversation);
    }
}
