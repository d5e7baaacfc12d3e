package com.app.messaging.impl;

import com.app.messaging.ConversationService;
import com.gartabex.data.Conversation;
import com.gartabex.data.Persona;

import java.util.List;

/** Marks the conversations read. */
public class MarkConversationsReadTask implements Runnable {

    public final ConversationService conversationService;
    public final List<Conversation> conversations;
    public final Persona persona;
    public final boolean notifyServer;

    public MarkConversationsReadTask(ConversationService conversationService, List<Conversation> conversations, Persona persona,
                                     boolean notifyServer) {
        this.conversationService = conversationService;
        this.conversations = conversations;
        this.persona = persona;
        this.notifyServer = notifyServer;
    }

    @Override
    public void run() {
        for (Conversation conversation : conversations) {
            conversationService.markConversationRead(conversation);
        }
    }
}
