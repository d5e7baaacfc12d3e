package com.gartabex.android.services;

import android.app.IntentService;
import android.app.RemoteInput;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import lib.common.util.log.DebugLog;
import lib.core.platform.reply.MapEntryConsumer;
import lib.core.platform.reply.SendOptions;
import lib.core.messaging.MessageSendListener;
import lib.core.messaging.impl.MarkConversationReadTask;
import com.app.messaging.ConversationService;
import com.gartabex.npi.GartaBexAPI;
import lib.core.user.impl.UserServiceImpl;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.internal.zza;
import com.google.firebase.appindexing.internal.zzd;
import com.ironsource.mediationsdk.IronSource;
import com.gartabex.android.GartaBexApplication;
import com.gartabex.data.ContactMethod;
import com.gartabex.data.Conversation;
import com.gartabex.data.Message;
import com.gartabex.data.MessageContent;
import com.gartabex.data.Persona;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Sends the text typed into a notification's inline reply, marks the conversation read and clears
 * message notifications. It then blocks up to 10 seconds for the send result, so IntentService
 * does not stop itself before the listener runs.
 */
public class DirectReplyService extends IntentService {

    public String TAG = DirectReplyService.class.getSimpleName();
    /**
     * Shared by the worker thread that waits and the listener callbacks that notify.
     */
    public final Object lock = new Object();
    public DirectReplyService() {
        super("DirectReplyService");
        IronSource.debug(TAG, "DirectReplyService");
    }

    /**
     * Intent extra key holding the conversation id to reply into.
     */
    public static String conversationIdExtraKey = "extra_conversation_id";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        IronSource.debug(TAG, DebugLog.newBuilder("intent.hasExtra(KEY_TEXT_REPLY): ").append(intent.hasExtra("key_text_reply")).toString());
        // Without the reply extra nothing runs, not even notification clearing.
        if (intent.hasExtra("key_text_reply")) {
            GartaBexApplication app = (GartaBexApplication) getApplicationContext();
            GartaBexAPI api = app.getApi();
            String replyStr = "";
            boolean messageSent = false;
            ReplySendListener listener = new ReplySendListener(api, null);
            // A null RemoteInput result leaves replyStr empty, so nothing is sent or marked read,
            // though notifications are still cleared.
            Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
            if (intent.hasExtra("key_text_reply")) {
                IronSource.debug(TAG, "Sending reply from direct reply.");
                if (remoteInput != null) {
                    replyStr = remoteInput.getCharSequence("key_text_reply").toString();
                }
            }
            DebugLog.logAction("message to send : ", replyStr, TAG);
            // Without this extra notifications are still cleared; an empty id or unknown
            // conversation returns before clearing.
            if (intent.hasExtra(conversationIdExtraKey)) {
                String conversationId = intent.getStringExtra(conversationIdExtraKey);
                IronSource.debug(TAG, "Received conversation ID: " + conversationId);
                if (TextUtils.isEmpty(conversationId)) {
                    return;
                }
                Conversation conversation = api.conversationService.getConversation(conversationId);
                if (conversation == null) {
                    IronSource.debug(TAG, "Conversation is null.");
                    return;
                }

                if (!TextUtils.isEmpty(replyStr)) {
                    // Type 1 sends as text and type 2 as broadcast. Other types send nothing, so
                    // no wait follows, yet the conversation is still marked read.
                    if (conversation.getType() == 1) {
                        api.conversationService.registerListener(listener);
                        api.conversationService.sendSingleMessage(conversation, replyStr);
                        messageSent = true;
                    } else if (conversation.getType() == 2) {
                        api.conversationService.registerListener(listener);
                        api.conversationService.sendGroupMessage(conversation, replyStr);
                        messageSent = true;
                    }
                    ArrayList messages = DebugLog.getConversationMessages(conversation);
                    IronSource.debug(TAG, "Marking conversation with conversation id:" + conversationId + " as read. Conversation: " + conversation);
                    ConversationService messageManager = api.conversationService;
                    Persona currentPersona = ((UserServiceImpl) api.userService).currentUser.getCurrentPersona();
                    messageManager.executor.execute(new MarkConversationReadTask(messageManager, messages, currentPersona, true));
                }
            }
            api.signupNotificationCanceller.clearMessageNotifications();
            // The wait happens only when a send call was made.
            if (messageSent) {
            	// The listener does not check which message it hears about: any send success or
            	// failure reported while it is registered ends the wait.
                IronSource.debug(TAG, "Before lock " );
                // wait until the listener reports the send result, at most 10 seconds
                synchronized (lock) {
                    try {
                        // 10 * 1000 = 10,000 ms. On timeout the listener is unregistered below. An
                        // interrupt is logged and the method returns.
                        if (!listener.done) {
                            lock.wait(10 * 1000);
                        }
                    } catch (InterruptedException e) {
                        IronSource.error(TAG, e);
                    }
                }
                api.conversationService.unregisterListener(listener);
                IronSource.debug(TAG, "after lock " );
            }
        }
    }

    /**
     * Inner class so the callbacks can reach lock and TAG of the service instance.
     */
    private class ReplySendListener implements MessageSendListener {

        public final GartaBexAPI component;
        public boolean done;
        public ReplySendListener(GartaBexAPI component, SendOptions options) {
            this.component = component;
        }

        @Override
        public void onSyncStarted() {
        }

        @Override
        public void onConversationCreated(Conversation conversation) {

        }

        @Override
        public void onSendMessageSuccess(Conversation conversation, Message message, HashMap<String, String> map) {
            IronSource.debug(TAG, "onSendMessageSuccess");

            // provide analytics for appIndexing.
            try {
                FirebaseUserActions client = FirebaseUserActions.getInstance();
                Bundle extras = new Bundle();

                String url = String.format(Locale.US, "np://message/%s", message.getId());
                Preconditions.checkNotNull("Send Message");
                Preconditions.checkNotNull(url);
                Preconditions.checkNotNull("Send Message", "setObject is required before calling build().");
                Preconditions.checkNotNull(url, "setObject is required before calling build().");
                zza action = new zza("SendAction", "Send Message", url, null, new zzd(true, null, null, null, false), null,
                        extras);

                client.end(action);
            } catch (Exception e) {
                // A failure here is logged and the rest of the success handling still runs.
                IronSource.error(TAG, e);
            }
            component.freshInstallFlags.markReplySent();
        	HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("screenname", "DirectReply");
            hashMap.put("paidamount", 0.0F);
            // The chatPost event is sent only with a conversation; unregister and notify run
            // either way.
            if (conversation != null) {
                if (conversation.getId() != null) {
                    hashMap.put("threadid", conversation.getId());
                }
                if (conversation.getContactMethods()!=null) {
                    Persona currentPersona = ((UserServiceImpl) component.userService).currentUser.getCurrentPersona();
                    for (ContactMethod contactMethod : conversation.getContactMethods()) {
                        if (contactMethod.getContactMethodType() != null) {
                            // Uses enum ordinals, so reordering the contact method type enum
                            // changes which addresses are recorded. Ordinals 1–5 go through
                            // MapEntryConsumer; 6 becomes recipient unless it is the current
                            // persona's JID address.
                            switch (contactMethod.getContactMethodType().ordinal()) {
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5: {
                                    com.annimon.stream.Optional.ofNullable(contactMethod.getAddress()).ifPresent(new MapEntryConsumer(hashMap));
                                    break;
                                }
                                case 6: {
                                    if (!contactMethod.getAddress().equalsIgnoreCase(currentPersona.getJidContactMethod().getAddress())) {
                                        hashMap.put("recipient", contactMethod.getAddress());
                                    }
                                    break;
                                }
                                default: {
                                    break;
                                }
                            }
                        }
                        // The current persona's id is stored as personaid, any other as
                        // recipientpersona; with several contact methods each later match
                        // overwrites the key.
                        if (contactMethod.getPersona() != null && contactMethod.getPersona().getId() != null && ((UserServiceImpl) component.userService).currentUser.getCurrentPersona() != null && ((UserServiceImpl) component.userService).currentUser.getCurrentPersona().getId() != null) {
                            if (((UserServiceImpl) component.userService).currentUser.getCurrentPersona().getId().equalsIgnoreCase(contactMethod.getPersona().getId())) {
                                hashMap.put("personaid", contactMethod.getPersona().getId());
                            } else {
                                hashMap.put("recipientpersona", contactMethod.getPersona().getId());
                            }
                        }

                    }
                }

                if (message != null) {
                    MessageContent mc = message.getContent();
                    String messageId = message.getId();
                    if (mc != null) {
                        String msgBody = mc.getText();
                        if (messageId!=null) {
                            hashMap.put("messageid", messageId);
                        }
                        if (msgBody != null) {
                            if (msgBody.length() > 0) {
                                hashMap.put("messagelength", msgBody.length());
                            }
                        }
                    }
                    // Recorded as text for any non-null message.
                    hashMap.put("messagetype", "text");
                }
                DebugLog.logObject("conversation chatposthashmap:", hashMap, "ChatPostGetAddress");
                component.getNpAnalyticsManager().analyticsWrapper.dispatchEvent("chatPost", hashMap);
            }
        	component.conversationService.unregisterListener(this);
            synchronized (lock) {
                done = true;
                lock.notifyAll();
            }

        }

        /**
         * Failure only releases the wait: no analytics and no reply-sent flag.
         */
        @Override
        public void onSendMessageFailed(Conversation conversation, Message message, int error) {
            component.conversationService.unregisterListener(this);
            synchronized (lock) {
                done = true;
                lock.notifyAll();
            }

        }

        @Override
        public void onSendResult(Conversation conversation, String response, Conversation newConversation, String newConversationResponse, String status, List<String> recipients, int rateLimitedRecipientCount, String errorMsg) {
        }

        @Override
        public void onMessageUpdated(Conversation conversation, Message message) {
        }

        @Override
        public void onMessagesLoaded(Conversation conversation, List<Message> messageList, int status) {
        }

        @Override
        public void onStatusChanged(int statusCode) {
        }

        /**
         * Does not release the waiting thread; only the success and failure callbacks do.
         */
        @Override
        public void onSendMessageError(Conversation conversation, Message message, int error, String errorString, String responseString) {
        }

        @Override
        public void onUserMessageBlocked(Conversation conversation, Message message) {
            IronSource.debug(TAG, "onUserMessageBlocked");
        }

        @Override
        public void onSendMessageRecipientsError(Conversation conversation, Message message, int error, List<String> recipients, String errorString) {
        }

        @Override
        public void onMessageIdsChanged(List<String> list, List<String> list1) {
        }

        @Override
        public void onMessageBlocked() {
        }

        @Override
        public void onSyncCompleted() {
        }

        @Override
        public void onConversationDeleted(Conversation conversation) {
        }

        @Override
        public void onConversationUpdated(Conversation conversation) {
        }

        @Override
        public void onContactMethodUpdated(Conversation conversation, ContactMethod contactMethod, boolean deleted) {
        }

        @Override
        public void onMessageDeleted(Conversation conversation, Message message) {
        }
    }
}
