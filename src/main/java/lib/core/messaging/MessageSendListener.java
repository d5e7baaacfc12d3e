package lib.core.messaging;

import com.gartabex.data.ContactMethod;
import com.gartabex.data.Conversation;
import com.gartabex.data.Message;

import java.util.HashMap;
import java.util.List;

/** Told what became of the messages sent. */
public interface MessageSendListener {

    void onSyncStarted();

    void onConversationCreated(Conversation conversation);

    void onSendMessageSuccess(Conversation conversation, Message message, HashMap<String, String> map);

    void onSendMessageFailed(Conversation conversation, Message message, int error);

    void onSendResult(Conversation conversation, String response, Conversation newConversation, String newConversationResponse,
                      String status, List<String> recipients, int rateLimitedRecipientCount, String errorMsg);

    void onMessageUpdated(Conversation conversation, Message message);

    void onMessagesLoaded(Conversation conversation, List<Message> messageList, int status);

    void onStatusChanged(int statusCode);

    void onSendMessageError(Conversation conversation, Message message, int error, String errorString, String responseString);

    void onUserMessageBlocked(Conversation conversation, Message message);

    void onSendMessageRecipientsError(Conversation conversation, Message message, int error, List<String> recipients, String errorString);

    void onMessageIdsChanged(List<String> list, List<String> list1);

    void onMessageBlocked();

    void onSyncCompleted();

    void onConversationDeleted(Conversation conversation);

    void onConversationUpdated(Conversation conversation);

    void onContactMethodUpdated(Conversation conversation, ContactMethod contactMethod, boolean deleted);

    void onMessageDeleted(Conversation conversation, Message message);
}
