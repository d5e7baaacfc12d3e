package com.app.messaging;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gartabex.contacts.ContactsService;
import com.gartabex.data.ContactMethod;
import com.gartabex.data.Conversation;
import com.gartabex.data.Message;
import com.gartabex.data.User;
import com.gartabex.data.impl.ConversationImpl;
import com.gartabex.data.impl.ImageUpload;
import com.gartabex.data.impl.MessageImpl;
import com.gartabex.data.impl.MultiMediaMessageImpl;
import com.gartabex.data.impl.PendingMultiMediaMessage;
import com.gartabex.data.MultiMediaMessage;
import com.gartabex.database.DatabaseWrapper;
import com.gartabex.multimedia.ImageLoaderService;
import com.gartabex.network.requests.GartabexRequest;
import com.gartabex.network.responses.ConversationsResponse;
import com.gartabex.network.responses.Response;
import com.gartabex.npi.GartaBexAPI;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ironsource.mediationsdk.IronSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.core.messaging.MessageListener;
import lib.core.messaging.MessageSendListener;
import lib.core.user.impl.UserServiceImpl;

/**
 * The signed-in persona's conversations: kept in the local store, sent to and fetched from the
 * messaging server, with the one conversation on screen ({@link #openConversation}) fetched again
 * while it stays open. Listeners hear of changes on the main thread.
 */
public class ConversationService {

    private static final String TAG = "ConversationService";
    /** How often the open conversation asks the server for new messages. */
    public static final long OPEN_CONVERSATION_REFRESH_MILLIS = 3000L;

    /** Told of what happens to the conversations. */
    public interface ConversationListener {
        void onConversationOpened(Conversation conversation);

        void onConversationsListUpdated();

        void updateMessagesAdapter(boolean update);

        void onTypingChanged(Conversation conversation, ContactMethod from, boolean typing);

        void onSendGroupMessagePolicyViolation(Conversation conversation, Message message, int status,
                                               List<String> errorMessageIds, String errorDescription);

        void onSendGroupMessageNptnAllocationPolicyViolation(Conversation conversation, String correlationId,
                                                             Conversation conversationTo, String previousFrom,
                                                             String previousMessageId, List<String> newParticipants,
                                                             int status, String errorDescription);

        void onNeedsTptn();
    }

    public final GartaBexAPI api;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** The conversation on screen, or null. */
    public volatile Conversation openConversation;
    /** Told when a group conversation named by a push is looked up. */
    public MessageListener messageListener;
    private final List<MessageSendListener> sendListeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<ConversationListener> listeners = new CopyOnWriteArrayList<>();
    private List<Conversation> conversations;
    private String conversationsOwner;
    private long lastFetched = -1;

    private final Runnable refreshOpenConversation = new Runnable() {
        @Override
        public void run() {
            if (openConversation != null) {
                executor.execute(() -> fetchMessages());
                mainHandler.postDelayed(this, OPEN_CONVERSATION_REFRESH_MILLIS);
            }
        }
    };

    public ConversationService(GartaBexAPI api) {
        this.api = api;
    }

    public void addConversationListener(ConversationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeConversationListener(ConversationListener listener) {
        listeners.remove(listener);
    }

    private User user() {
        return ((UserServiceImpl) api.userService).currentUser;
    }

    private ContactMethod ownContactMethod() {
        User user = user();
        return user == null || user.getCurrentPersona() == null ? null : user.getCurrentPersona().getJidContactMethod();
    }

    private DatabaseWrapper db() {
        return api.getDatabaseWrapper();
    }

    private ContactsService contacts() {
        return api.getContactsService();
    }

    /** The signed-in persona's conversations, newest activity first; read from the store once. */
    public synchronized List<Conversation> getConversations() {
        User user = user();
        if (user == null) {
            return new ArrayList<>();
        }
        String owner = IronSource.getJid(ownContactMethod());
        if (conversations == null || !TextUtils.equals(owner, conversationsOwner)) {
            conversationsOwner = owner;
            conversations = new CopyOnWriteArrayList<>();
            for (Conversation conversation : db().getConversations(user.getCurrentPersona(), contacts())) {
                for (Message message : db().getMessages(conversation.getId(), user, contacts(), true)) {
                    ((ConversationImpl) conversation).addMessage(message);
                }
                conversations.add(conversation);
            }
        }
        List<Conversation> sorted = new ArrayList<>(conversations);
        Collections.sort(sorted, (a, b) -> Long.compare(b.getLastActivityTimestamp(), a.getLastActivityTimestamp()));
        return sorted;
    }

    public Conversation getConversation(String conversationId) {
        for (Conversation conversation : getConversations()) {
            if (conversation.getId().equals(conversationId)) {
                return conversation;
            }
        }
        return null;
    }

    /** The one-to-one conversation with the contact method, made and stored when there is none. */
    public Conversation getConversation(ContactMethod contactMethod) {
        List<ContactMethod> members = new ArrayList<>();
        members.add(ownContactMethod());
        members.add(contactMethod);
        return getConversation(members);
    }

    private synchronized Conversation getConversation(List<ContactMethod> members) {
        List<String> jids = new ArrayList<>();
        for (ContactMethod member : members) {
            jids.add(IronSource.getJid(member));
        }
        Conversation conversation = getConversation(ConversationImpl.sortAndGenerateConversationIdFromJids(jids));
        if (conversation == null) {
            ConversationImpl created = new ConversationImpl(null, members.size() > 2 ? 2 : 1, user().getCurrentPersona());
            for (ContactMethod member : members) {
                created.addContactMethodToConversation(member);
            }
            db().saveConversation(created, user().getCurrentPersona());
            conversations.add(created);
            conversation = created;
        }
        return conversation;
    }

    public Conversation getOpenConversation() {
        return openConversation;
    }

    /** Marks the conversation as the one on screen. */
    public void setOpenConversation(Conversation conversation) {
        openConversation = conversation;
    }

    /** Fetches the conversation's new messages, then tells the listeners it is open. */
    public void openConversation(final Conversation conversation) {
        setOpenConversation(conversation);
        mainHandler.removeCallbacks(refreshOpenConversation);
        executor.execute(() -> {
            fetchMessages();
            mainHandler.post(() -> {
                for (ConversationListener listener : listeners) {
                    listener.onConversationOpened(conversation);
                }
            });
        });
        mainHandler.postDelayed(refreshOpenConversation, OPEN_CONVERSATION_REFRESH_MILLIS);
    }

    /** The conversation leaves the screen. */
    public void closeConversation(Conversation conversation) {
        if (openConversation != null && openConversation.equals(conversation)) {
            openConversation = null;
            mainHandler.removeCallbacks(refreshOpenConversation);
        }
    }

    /** Its messages count as read. */
    public void markConversationRead(final Conversation conversation) {
        if (conversation == null) {
            return;
        }
        ((ConversationImpl) conversation).setNrOfUnreadMessages(0);
        final List<Conversation> list = new ArrayList<>();
        list.add(conversation);
        executor.execute(() -> db().markConversationsRead(list));
    }

    /** Stores the conversation as it is now and tells the listeners. */
    public void refreshConversation(final Conversation conversation) {
        if (conversation == null) {
            return;
        }
        executor.execute(() -> {
            db().saveConversation(conversation, user().getCurrentPersona());
            notifyListUpdated();
        });
    }

    public void updateConversationTopic(Conversation conversation, String topic) {
        ((ConversationImpl) conversation).setTopic(topic);
        executor.execute(() -> db().updateConversationTopic(conversation));
    }

    public void saveDraftMessage(Conversation conversation, String draft) {
        db().saveDraftMessage(conversation, draft);
    }

    public String getDraftMessage(Conversation conversation) {
        return db().getDraftMessage(conversation);
    }

    /** Sends a text message; nothing is sent for a missing conversation or an empty text. */
    public void sendMessage(Conversation conversation, String text) {
        if (conversation == null || TextUtils.isEmpty(text)) {
            return;
        }
        MessageImpl message = new MessageImpl(UUID.randomUUID().toString(), conversation.getId(), ownContactMethod(), text, true);
        send(conversation, message);
    }

    public void sendSingleMessage(Conversation conversation, String text) {
        sendMessage(conversation, text);
    }

    public void sendGroupMessage(Conversation conversation, String text) {
        sendMessage(conversation, text);
    }

    /** Sends each chosen media item as a message; the text goes with the first. */
    public void sendMultiMediaMessages(Conversation conversation, List<PendingMultiMediaMessage> media, String text, String stickerName) {
        String body = text;
        for (PendingMultiMediaMessage pending : media) {
            MultiMediaMessageImpl message = new MultiMediaMessageImpl(UUID.randomUUID().toString(), conversation.getId(),
                    ownContactMethod(), body, true, pending.getUrl(), pending.getUrl(), pending.getMimeType(),
                    pending.getAssetType() == null ? "" : pending.getAssetType().name(), null);
            body = null;
            send(conversation, message);
        }
    }

    /** Sends a message that failed again. */
    public void resendMessage(Conversation conversation, Message message) {
        send(conversation, (MessageImpl) message);
    }

    private void send(final Conversation conversation, final MessageImpl message) {
        message.setMessageStatus(Message.MESSAGE_STATUS_SENDING);
        ((ConversationImpl) conversation).addMessage(message);
        notifyMessages(conversation);
        executor.execute(() -> {
            db().saveConversation(conversation, user().getCurrentPersona());
            db().saveMessage(message, conversation, user());
            List<String> recipients = new ArrayList<>();
            for (ContactMethod member : conversation.getContactMethods()) {
                if (!TextUtils.equals(IronSource.getJid(member), IronSource.getJid(message.getAuthor()))) {
                    recipients.add(IronSource.getJid(member));
                }
            }
            boolean uploaded = upload(conversation, message, TextUtils.join(",", recipients));
            JsonObject body = new JsonObject();
            body.addProperty("msgId", message.getId());
            body.addProperty("conversationId", conversation.getId());
            body.addProperty("body", message.getContent() == null ? null : message.getContent().getText());
            JsonArray to = new JsonArray();
            recipients.forEach(to::add);
            body.add("to", to);
            if (message instanceof MultiMediaMessage) {
                body.addProperty("mediaURL", ((MultiMediaMessage) message).getMediaUrl());
                body.addProperty("mediaMimeType", ((MultiMediaMessage) message).getMimeType());
                body.addProperty("mediaAssetType", ((MultiMediaMessage) message).getAssetType());
            }
            boolean sent = uploaded && api.network.sendRequest(
                    new GartabexRequest<>(api.urlHelper.url("/messages"), "POST", body, false,
                            new GartabexRequest.Header[]{((UserServiceImpl) api.userService).ticketHeader()}),
                    new Response<>(ConversationsResponse.Message.class)).isSuccess();
            message.setMessageStatus(sent ? Message.MESSAGE_STATUS_SENT : Message.MESSAGE_STATUS_SENDING_FAILED);
            db().saveMessage(message, conversation, user());
            notifyMessages(conversation);
            for (MessageSendListener listener : sendListeners) {
                if (sent) {
                    listener.onSendMessageSuccess(conversation, message, null);
                } else {
                    listener.onSendMessageFailed(conversation, message, Message.MESSAGE_STATUS_SENDING_FAILED);
                }
            }
        });
    }

    /**
     * A media message whose item is a file on the device sends the file to the backend's upload
     * address first (audio through uploadAudio, pictures through uploadImage) and then carries the
     * address that the backend gives it. False when the upload fails; other messages pass.
     */
    private boolean upload(Conversation conversation, MessageImpl message, String to) {
        if (!(message instanceof MultiMediaMessageImpl) || !String.valueOf(((MultiMediaMessageImpl) message).getMediaUrl()).startsWith("file:")) {
            return true;
        }
        MultiMediaMessageImpl media = (MultiMediaMessageImpl) message;
        try {
            String path = Uri.parse(media.getMediaUrl()).getPath();
            // An item stored without an asset type goes up as a plain message item.
            ImageLoaderService.MultiMediaAssetType assetType = TextUtils.isEmpty(media.getAssetType())
                    ? ImageLoaderService.MultiMediaAssetType.Message : ImageLoaderService.MultiMediaAssetType.valueOf(media.getAssetType());
            ImageUpload upload = media.getMimeType().startsWith("audio/")
                    ? api.network.uploadAudio(api.urlHelper.url("/uploads"), path, assetType, media.getMimeType(), "", false,
                            conversation.getId(), to, IronSource.getJid(message.getAuthor()))
                    : api.network.uploadImage(api.urlHelper.url("/uploads"), path, assetType, media.getMimeType(), "", false,
                            conversation.getId(), to, IronSource.getJid(message.getAuthor()));
            if (upload == null || upload.getMediaUrl() == null) {
                return false;
            }
            media.setMediaUrl(upload.getMediaUrl());
            return true;
        } catch (Exception e) {
            IronSource.error(TAG, e);
            return false;
        }
    }

    /**
     * Asks the server for the messages that came since the last fetch, stores them in their
     * conversations and tells the listeners. Runs on the calling thread.
     */
    public void fetchMessages() {
        User user = user();
        if (user == null) {
            return;
        }
        if (lastFetched < 0) {
            lastFetched = 0;
        }
        ConversationsResponse response = api.network.sendRequest(
                new GartabexRequest<>(api.urlHelper.url("/messages?since=" + lastFetched), "GET", null, false,
                        new GartabexRequest.Header[]{((UserServiceImpl) api.userService).ticketHeader()}),
                new ConversationsResponse());
        if (!response.isSuccess() || response.getResponseBody() == null || response.getResponseBody().getData() == null
                || response.getResponseBody().getData().getMessages() == null) {
            return;
        }
        String ownJid = IronSource.getJid(ownContactMethod());
        for (ConversationsResponse.Message received : response.getResponseBody().getData().getMessages()) {
            lastFetched = Math.max(lastFetched, received.getCreated());
            if (ownJid.equalsIgnoreCase(received.getFromJid())) {
                continue;
            }
            List<ContactMethod> members = new ArrayList<>();
            for (ConversationsResponse.MessageParty party : received.getMessageParties()) {
                members.add(contacts().getContactMethod(party.getJid()));
            }
            Conversation conversation = getConversation(members);
            MessageImpl message;
            if (!TextUtils.isEmpty(received.getMediaURL())) {
                message = new MultiMediaMessageImpl(received.getMsgId(), conversation.getId(),
                        contacts().getContactMethod(received.getFromJid()), received.getBody(), false, received.getMediaURL(),
                        received.getMediaSmsURL(), received.getMediaMimeType(), received.getMediaAssetType(), received.getMediaKey());
            } else {
                message = new MessageImpl(received.getMsgId(), conversation.getId(),
                        contacts().getContactMethod(received.getFromJid()), received.getBody(), false);
            }
            message.setTimestamp(received.getCreated());
            message.setMessageStatus(Message.MESSAGE_STATUS_RECEIVED);
            if (((ConversationImpl) conversation).addMessage(message)) {
                db().saveMessage(message, conversation, user);
                if (!conversation.equals(openConversation)) {
                    db().incrementConversationUnreadMessageCount(conversation);
                }
                db().updateConversationTimestamp(conversation);
                notifyMessages(conversation);
            }
        }
        notifyListUpdated();
    }

    private void notifyMessages(Conversation conversation) {
        if (conversation.equals(openConversation)) {
            mainHandler.post(() -> {
                for (ConversationListener listener : listeners) {
                    listener.updateMessagesAdapter(true);
                }
            });
        }
    }

    private void notifyListUpdated() {
        mainHandler.post(() -> {
            for (ConversationListener listener : listeners) {
                listener.onConversationsListUpdated();
            }
        });
    }

    /** Whether messages come in by fetching: they do while a conversation is open. */
    public boolean isConnected() {
        return openConversation != null;
    }

    /** Whether a one-to-one conversation with the contact method is stored. */
    public boolean hasConversation(ContactMethod contactMethod) {
        List<String> jids = new ArrayList<>();
        jids.add(IronSource.getJid(ownContactMethod()));
        jids.add(IronSource.getJid(contactMethod));
        return getConversation(ConversationImpl.sortAndGenerateConversationIdFromJids(jids)) != null;
    }

    /** Stores a text message that came by push in its conversation. */
    public void saveTextMessageFromPush(String messageId, String conversationId, String text, String fromJid, String toJid, long timestamp) {
        Conversation conversation = getConversation(conversationId);
        MessageImpl message = new MessageImpl(messageId, conversationId, contacts().getContactMethod(fromJid), text, false);
        message.setTimestamp(timestamp);
        saveReceivedMessage(conversation, message);
    }

    /** Stores a media message that came by push in its conversation. */
    public void saveMultiMediaMessageFromPush(String messageId, String conversationId, String text, String fromJid, String toJid,
                                              String mediaUrl, String smsUrl, String mimeType, String assetType, String mediaKey, long timestamp) {
        Conversation conversation = getConversation(conversationId);
        MultiMediaMessageImpl message = new MultiMediaMessageImpl(messageId, conversationId, contacts().getContactMethod(fromJid), text,
                false, mediaUrl, smsUrl, mimeType, assetType, mediaKey);
        message.setTimestamp(timestamp);
        saveReceivedMessage(conversation, message);
    }

    /** A received message joins its conversation (once), is stored and counts as unread unless it is open. */
    public void saveReceivedMessage(Conversation conversation, Message received) {
        if (conversation == null) {
            return;
        }
        MessageImpl message = (MessageImpl) received;
        message.setMessageStatus(Message.MESSAGE_STATUS_RECEIVED);
        if (((ConversationImpl) conversation).addMessage(message)) {
            db().saveMessage(message, conversation, user());
            if (!conversation.equals(openConversation)) {
                db().incrementConversationUnreadMessageCount(conversation);
            }
            db().updateConversationTimestamp(conversation);
            notifyMessages(conversation);
            notifyListUpdated();
        }
    }

    /** The message with the id in the user's conversations, or null. */
    public Message getMessage(String messageId) {
        for (Conversation conversation : getConversations()) {
            for (Message message : conversation.getMessages()) {
                if (message.getId().equals(messageId)) {
                    return message;
                }
            }
        }
        return null;
    }

    /** The message leaves its conversation and the store. */
    public void deleteMessage(Conversation conversation, Message message) {
        int index = conversation.getMessages().indexOf(message);
        if (index >= 0) {
            conversation.removeMessage(index);
        }
        db().deleteMessage(message.getId());
        notifyMessages(conversation);
    }

    /** A received message counts as read: one unread message fewer in its conversation. */
    public void markMessageRead(Conversation conversation, Message message) {
        if (message.getMessageStatus() != Message.MESSAGE_STATUS_RECEIVED) {
            return;
        }
        ((MessageImpl) message).setMessageStatus(Message.MESSAGE_STATUS_RECEIVED_AND_READ);
        db().saveMessage(message, conversation, user());
        ((ConversationImpl) conversation).setNrOfUnreadMessages(Math.max(0, conversation.getNrOfUnreadConversationMessages() - 1));
        List<Conversation> list = new ArrayList<>();
        list.add(conversation);
        db().updateConversationsUnreadMessageCount(list);
        notifyListUpdated();
    }

    /** Told, on the sending thread, what became of each message sent. */
    public void registerListener(MessageSendListener listener) {
        if (!sendListeners.contains(listener)) {
            sendListeners.add(listener);
        }
    }

    public void unregisterListener(MessageSendListener listener) {
        sendListeners.remove(listener);
    }
}
