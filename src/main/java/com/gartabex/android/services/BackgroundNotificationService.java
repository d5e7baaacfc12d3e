package com.gartabex.android.services;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import lib.common.util.log.DebugLog;
import lib.core.platform.notification.SignupNotificationCanceller;
import lib.core.messaging.impl.MarkConversationReadTask;
import com.app.messaging.ConversationService;
import com.gartabex.npi.GartaBexAPI;
import lib.core.user.impl.UserServiceImpl;

import com.ironsource.mediationsdk.IronSource;
import com.gartabex.android.GartaBexApplication;
import com.gartabex.data.Conversation;
import com.gartabex.data.Persona;

import java.util.ArrayList;

/**
 * Handles mark-read and clear actions sent from notifications, choosing the work by the
 * notification id extra.
 */
public class BackgroundNotificationService extends IntentService {
    public String TAG = BackgroundNotificationService.class.getSimpleName();

    public BackgroundNotificationService() {
        super("BackgroundNotificationService");
        IronSource.debug(TAG, "BackgroundNotificationService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        IronSource.debug(TAG, " onHandleIntent Intent: " + intent);
        GartaBexApplication app = (GartaBexApplication) getApplicationContext();
        GartaBexAPI api = app.getApi();
        // A null api or intent drops the request silently.
        if (api != null) {
            if (intent != null) {
                String action = intent.getAction();
                // 0 is the default for a missing id; such intents are ignored, as are ones without
                // an action.
                int notificationId = intent.getIntExtra(SignupNotificationCanceller.EXTRA_NOTIFICATION_ID, 0);
                String conversationId = intent.getStringExtra(SignupNotificationCanceller.EXTRA_CONVERSATION_ID);
                if (!TextUtils.isEmpty(action) && notificationId != 0) {
                    DebugLog.logAction("onHandleIntent received action: ", action, TAG);
                    if (action.equalsIgnoreCase(SignupNotificationCanceller.ACTION_MARK_READ)) {
                        // Mark-read needs a conversation id even for missed calls, which do not use it.
                        if (!TextUtils.isEmpty(conversationId)) {
                            // Message and unknown-sender notifications both mark the conversation
                            // read; any other id except missed calls is ignored.
                            switch (notificationId) {
                                case SignupNotificationCanceller.MESSAGES_NOTIFICATION_ID:
                                case SignupNotificationCanceller.UNKNOWN_NOTIFICATION_ID:
                                    Conversation conversation = api.conversationService.getConversation(conversationId);
                                    if (conversation != null) {
                                        ArrayList messages = DebugLog.getConversationMessages(conversation);
                                        IronSource.debug(TAG, "Marking conversation with conversation id:" + conversationId + " as read. Conversation: " + conversation);
                                        ConversationService messageManager = api.conversationService;
                                        // Assumes a logged-in user: currentUser is dereferenced
                                        // without a check.
                                        Persona currentPersona = ((UserServiceImpl) api.userService).currentUser.getCurrentPersona();
                                        // Marking runs later on the manager's executor; message
                                        // notifications are cleared right after, and also when the
                                        // conversation is not found.
                                        messageManager.executor.execute(new MarkConversationReadTask(messageManager, messages, currentPersona, true));
                                    }
                                    api.signupNotificationCanceller.clearMessageNotifications();
                                    break;
                                case SignupNotificationCanceller.PUSH_MISSED_CALL_NOTIFICATION_ID:
                                    IronSource.debug(TAG, "Marking missed call with conversation id:" + conversationId + " as read.");
                                    api.signupNotificationCanceller.markMissedCallsRead();
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else if (action.equalsIgnoreCase(SignupNotificationCanceller.ACTION_CLEAR_NOTIFICATION)) {
                        // Clearing needs no conversation id; ids other than these three fall
                        // through with no effect.
                        switch (notificationId) {
                            case SignupNotificationCanceller.MESSAGES_NOTIFICATION_ID:
                                // Besides clearing the notifications, this also resets numMessages
                                // to an empty string.
                                IronSource.debug(TAG, "Clearing 'numMessages' in notification handler.");
                                api.signupNotificationCanceller.clearMessageNotifications();
                                api.signupNotificationCanceller.numMessages = "";
                                break;
                            case SignupNotificationCanceller.PUSH_MISSED_CALL_NOTIFICATION_ID:
                                IronSource.debug(TAG, "Clearing 'numMissedCalls' in notification handler.");
                                api.signupNotificationCanceller.markMissedCallsRead();
                                break;
                            case SignupNotificationCanceller.UNKNOWN_NOTIFICATION_ID:
                                IronSource.debug(TAG, "Clearing 'unknownNotification' in notification handler.");
                                SignupNotificationCanceller notificationManager = api.signupNotificationCanceller;
                                int unknownNotificationId = notificationManager.unknownNotificationId;
                                // -1 means no unknown notification is showing; resetting it and
                                // the list makes a repeat clear a no-op.
                                if (unknownNotificationId != -1) {
                                    notificationManager.notificationManager.cancel(unknownNotificationId);
                                    notificationManager.unknownNotificationId = -1;
                                    notificationManager.unknownNotifications = new ArrayList<>();
                                }
                                break;
                        }
                    }
                }
            }
        }
    }
}
