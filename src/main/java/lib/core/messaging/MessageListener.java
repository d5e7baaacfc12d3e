package lib.core.messaging;

import android.os.Bundle;

import com.gartabex.data.Conversation;

/** Told when a group conversation named by a push has been looked up. */
public interface MessageListener {

    void onGroupConversationRefreshed(String conversationId, Conversation conversation, Bundle messageContent);
}
