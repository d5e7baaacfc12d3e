package lib.core.platform.notification;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.RemoteInput;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import androidx.core.app.NotificationCompat;

import com.gartabex.android.R;
import com.gartabex.android.activity.InCallActivity;
import com.gartabex.data.ContactMethod;
import com.gartabex.data.Conversation;
import com.gartabex.data.Message;
import com.gartabex.data.NpConvoMessage;
import com.gartabex.android.activity.ConversationActivity;
import com.gartabex.android.activity.HomeActivity;
import com.gartabex.android.services.BackgroundNotificationService;
import com.gartabex.android.receiver.AutoBroadcastReceiver;
import com.gartabex.android.services.BackgroundQuickReplyService;
import com.gartabex.android.services.DirectReplyService;
import com.gartabex.android.services.WearableService;
import com.gartabex.data.GartaBexCall;
import com.gartabex.android.services.FreshInstallPushNotificationIntentService;

import shared.app.android.notification.FreshInstallScheduler;

/**
 * The app's notifications: the ongoing call's notification (opening the in-call screen), the
 * missed calls', and the fresh-install reminder's alarm, the reminder cleared once a signed-in user's call history shows.
 */
public class SignupNotificationCanceller {

    public static final int CALL_NOTIFICATION_ID = 1340;
    public static final String CALL_CHANNEL_ID = "calls";
    public static final String MESSAGE_CHANNEL_ID = "messages";
    /** The notification of new messages, of unknown-sender or unknown-media messages, of pushed missed calls, of a ringing call. */
    public static final int MESSAGES_NOTIFICATION_ID = 9331;
    public static final int UNKNOWN_NOTIFICATION_ID = 1337;
    public static final int PUSH_MISSED_CALL_NOTIFICATION_ID = 1338;
    public static final int INCOMING_CALL_NOTIFICATION_ID = 1339;
    public static final int EARNING_NOTIFICATION_ID = 1342;
    public static final String EXTRA_NOTIFICATION_ID = "extra_notification_id";
    public static final String EXTRA_CONVERSATION_ID = "extra_conversation_id";
    /** What a tapped message notification hands to the quick reply: the sender's persona, contact id and address, the time. */
    public static final String EXTRA_PERSONA = "extra_persona";
    public static final String EXTRA_CONTACT_ID = "extra_contact_id";
    public static final String EXTRA_SENDER_ID = "extra_sender_id";
    public static final String EXTRA_TIMESTAMP = "extra_timestamp";
    public static final String ACTION_MARK_READ = "com.gartabex.android.ACTION_MARK_READ";
    public static final String ACTION_CLEAR_NOTIFICATION = "com.gartabex.android.ACTION_CLEAR_NOTIFICATION";
    public static final String KEY_TEXT_REPLY = "key_text_reply";
    /** The spoken reply of a car or a watch, as WearableService reads it. */
    public static final String EXTRA_VOICE_REPLY = "extra_voice_reply";
    /** How many messages the messages notification counts, "" when none. */
    public String numMessages = "";
    public int unknownNotificationId = -1;
    public List<Message> unknownNotifications = new ArrayList<>();
    private int messageCount;

    public final Context context;
    public final NotificationManager notificationManager;

    public final AlarmManager scheduler;
    /** The reminder's alarm, as the splash screen schedules it. */
    public final PendingIntent reminder;

    public SignupNotificationCanceller(FreshInstallScheduler freshInstallScheduler) {
        this.context = freshInstallScheduler.context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.scheduler = freshInstallScheduler.alarmManager;
        this.reminder = PendingIntent.getService(context, 1337,
                new Intent(context, FreshInstallPushNotificationIntentService.class), 0);
    }

    /** Shows (or updates) the notification of the call on now. */
    public void showCallNotification(String otherPartyAddress, ContactMethod contactMethod, GartaBexCall call) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CALL_CHANNEL_ID,
                    context.getString(R.string.call_channel_name), NotificationManager.IMPORTANCE_HIGH));
        }
        Intent intent = new Intent(context, InCallActivity.class)
                .putExtra(InCallActivity.EXTRA_OTHER_PARTY_ADDRESS, otherPartyAddress)
                .putExtra(InCallActivity.EXTRA_INCALL_TYPE, call.isIncomingCall() ? "INCOMING_CALL" : "OUTGOING_CALL")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String name = contactMethod != null ? contactMethod.getDisplayString() : otherPartyAddress;
        int state = call.getCallState() == GartaBexCall.CallState.INCOMING ? R.string.call_state_incoming
                : call.getCallState() == GartaBexCall.CallState.CONNECTED ? R.string.call_state_connected : R.string.call_state_calling;
        notificationManager.notify(CALL_NOTIFICATION_ID, new NotificationCompat.Builder(context, CALL_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_call)
                .setContentTitle(name)
                .setContentText(context.getString(state))
                .setOngoing(true)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build());
    }

    public void cancelCallNotification() {
        notificationManager.cancel(CALL_NOTIFICATION_ID);
    }

    /** Clears the fresh-install reminder to sign up (a signed-in user's call history is being looked at). */
    public void cancel() {
        scheduler.cancel(reminder);
        notificationManager.cancel(FreshInstallPushNotificationIntentService.NOTIFICATION_ID);
    }

    private NotificationCompat.Builder builder(String title, String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(MESSAGE_CHANNEL_ID,
                    context.getString(R.string.message_channel_name), NotificationManager.IMPORTANCE_HIGH));
        }
        return new NotificationCompat.Builder(context, MESSAGE_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true);
    }

    private PendingIntent activity(Intent intent, int requestCode) {
        return PendingIntent.getActivity(context, requestCode, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private PendingIntent background(String action, int notificationId, String conversationId) {
        Intent intent = new Intent(context, BackgroundNotificationService.class).setAction(action)
                .putExtra(EXTRA_NOTIFICATION_ID, notificationId).putExtra(EXTRA_CONVERSATION_ID, conversationId);
        return PendingIntent.getService(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** A car's or a watch's action on a conversation, broadcast to AutoBroadcastReceiver (which hands it to WearableService). */
    private Intent auto(String action, String conversationId) {
        return new Intent(context, AutoBroadcastReceiver.class).setAction(context.getPackageName() + ".intent." + action)
                .putExtra(WearableService.conversationIdExtra, conversationId);
    }

    private static String name(ContactMethod contactMethod) {
        return contactMethod == null ? "" : contactMethod.getDisplayString();
    }

    /**
     * The notification of a conversation's new message: a tap opens the conversation (or does what
     * the given tap intent does), and it offers a reply typed into it and marking the conversation read;
     * a watch gets a spoken reply, a car the unread conversation with its heard and spoken-reply intents.
     */
    private void showConversationNotification(int id, Conversation conversation, String title, String text, PendingIntent tap) {
        String conversationId = conversation == null ? null : conversation.getId();
        NotificationCompat.Builder builder = builder(title, text)
                .setContentIntent(tap != null ? tap : activity(new Intent(context, ConversationActivity.class)
                        .putExtra(ConversationActivity.BUNDLE_CONVERSATION_ID, conversationId), id))
                .setDeleteIntent(background(ACTION_CLEAR_NOTIFICATION, id, conversationId));
        if (conversationId != null) {
            RemoteInput remoteInput = new RemoteInput.Builder(KEY_TEXT_REPLY).setLabel(context.getString(R.string.notification_reply)).build();
            PendingIntent reply = PendingIntent.getService(context, id,
                    new Intent(context, DirectReplyService.class).putExtra(DirectReplyService.conversationIdExtraKey, conversationId)
                            .putExtra(KEY_TEXT_REPLY, true),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            builder.addAction(new NotificationCompat.Action.Builder(R.drawable.ic_notification, context.getString(R.string.notification_reply), reply)
                    .addRemoteInput(remoteInput).build());
            builder.addAction(R.drawable.ic_notification, context.getString(R.string.notification_mark_read),
                    background(ACTION_MARK_READ, id, conversationId));
            RemoteInput voice = new RemoteInput.Builder(EXTRA_VOICE_REPLY).setLabel(context.getString(R.string.notification_reply)).build();
            PendingIntent voiceReply = PendingIntent.getBroadcast(context, id, auto("AUTO_MESSAGE_REPLY", conversationId)
                    .putExtra(EXTRA_VOICE_REPLY, true), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            builder.extend(new NotificationCompat.WearableExtender().addAction(new NotificationCompat.Action.Builder(
                    R.drawable.ic_notification, context.getString(R.string.notification_reply), voiceReply).addRemoteInput(voice).build()));
            builder.extend(new NotificationCompat.CarExtender().setUnreadConversation(
                    new NotificationCompat.CarExtender.UnreadConversation.Builder(title).addMessage(text)
                            .setLatestTimestamp(System.currentTimeMillis()).setReplyAction(voiceReply, voice)
                            .setReadPendingIntent(PendingIntent.getBroadcast(context, id, auto("AUTO_MESSAGE_HEARD", conversationId),
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).build()));
        }
        notificationManager.notify(id, builder.build());
    }

    private void showMessage(Conversation conversation, Message message, String text) {
        messageCount++;
        numMessages = String.valueOf(messageCount);
        PendingIntent tap = null;
        if (conversation != null) {
            // a tap goes through the quick reply service, which opens the quick reply or the conversation
            ContactMethod author = message.getAuthor();
            Intent service = new Intent(context, BackgroundQuickReplyService.class)
                    .putExtra(EXTRA_CONVERSATION_ID, conversation.getId())
                    .putExtra(EXTRA_PERSONA, author == null ? null : author.getPersona())
                    .putExtra(EXTRA_CONTACT_ID, author == null || author.getContact() == null ? null : author.getContact().getContactId())
                    .putExtra(EXTRA_SENDER_ID, author == null ? null : author.getAddress())
                    .putExtra(EXTRA_TIMESTAMP, message.getTimestamp());
            tap = PendingIntent.getService(context, MESSAGES_NOTIFICATION_ID, service, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        showConversationNotification(MESSAGES_NOTIFICATION_ID, conversation, name(message.getAuthor()), text, tap);
    }

    private static String text(Message message) {
        return message.getContent() == null || message.getContent().getText() == null ? "" : message.getContent().getText();
    }

    public void showMessageNotification(Conversation conversation, Message message) {
        showMessage(conversation, message, text(message));
    }

    public void showImageNotification(Conversation conversation, Message message) {
        showMessage(conversation, message, context.getString(R.string.notification_image));
    }

    public void showAudioNotification(Conversation conversation, Message message) {
        showMessage(conversation, message, context.getString(R.string.notification_audio));
    }

    public void showVideoNotification(Conversation conversation, Message message) {
        showMessage(conversation, message, context.getString(R.string.notification_video));
    }

    /** A message whose content the app cannot show: listed in its own notification. */
    public void showUnknownMediaNotification(Conversation conversation, Message message) {
        unknownNotifications.add(message);
        unknownNotificationId = UNKNOWN_NOTIFICATION_ID;
        String body = text(message);
        showConversationNotification(UNKNOWN_NOTIFICATION_ID, conversation, name(message.getAuthor()),
                body.isEmpty() ? context.getString(R.string.unsupported_media_type_string) : body, null);
    }

    public void showConvoMessageNotification(Conversation conversation, NpConvoMessage message, String fromDisplayName) {
        showConversationNotification(MESSAGES_NOTIFICATION_ID, conversation, fromDisplayName, message.getPushMessage(), null);
    }

    public void showMissedCallNotification(String subject, ContactMethod contactMethod, Conversation conversation, int pushType, String from) {
        String conversationId = conversation == null ? null : conversation.getId();
        notificationManager.notify(PUSH_MISSED_CALL_NOTIFICATION_ID, builder(context.getString(R.string.notification_missed_call, name(contactMethod)), subject)
                .setContentIntent(activity(new Intent(context, HomeActivity.class), PUSH_MISSED_CALL_NOTIFICATION_ID))
                .addAction(R.drawable.ic_notification, context.getString(R.string.notification_mark_read),
                        background(ACTION_MARK_READ, PUSH_MISSED_CALL_NOTIFICATION_ID, conversationId == null ? from : conversationId))
                .setDeleteIntent(background(ACTION_CLEAR_NOTIFICATION, PUSH_MISSED_CALL_NOTIFICATION_ID, conversationId))
                .build());
    }

    public void showVoicemailNotification(ContactMethod contactMethod, String subject, String mediaType, String mediaKey, String conversationId) {
        notificationManager.notify(PUSH_MISSED_CALL_NOTIFICATION_ID, builder(context.getString(R.string.notification_voicemail, name(contactMethod)), subject)
                .setContentIntent(activity(new Intent(context, HomeActivity.class), PUSH_MISSED_CALL_NOTIFICATION_ID)).build());
    }

    public void showIncomingCallNotification(String from) {
        notificationManager.notify(INCOMING_CALL_NOTIFICATION_ID, builder(context.getString(R.string.notification_incoming_call, from), null)
                .setContentIntent(activity(new Intent(context, HomeActivity.class), INCOMING_CALL_NOTIFICATION_ID)).build());
    }

    public void showCallEventNotification(String subject) {
        notificationManager.notify(PUSH_MISSED_CALL_NOTIFICATION_ID, builder(subject, null)
                .setContentIntent(activity(new Intent(context, HomeActivity.class), PUSH_MISSED_CALL_NOTIFICATION_ID)).build());
    }

    public void showCallWithTextNotification(String message, String conversationId) {
        notificationManager.notify(INCOMING_CALL_NOTIFICATION_ID, builder(context.getString(R.string.notification_call_with_text), message)
                .setContentIntent(activity(new Intent(context, ConversationActivity.class)
                        .putExtra(ConversationActivity.BUNDLE_CONVERSATION_ID, conversationId), INCOMING_CALL_NOTIFICATION_ID)).build());
    }

    public void showEarningNotification(String currencySymbol, double amount) {
        notificationManager.notify(EARNING_NOTIFICATION_ID, builder(context.getString(R.string.notification_earning,
                currencySymbol + String.format(Locale.US, "%.2f", amount)), null)
                .setContentIntent(activity(new Intent(context, HomeActivity.class), EARNING_NOTIFICATION_ID)).build());
    }

    /** The messages' notifications go away and their count starts again. */
    public void clearMessageNotifications() {
        notificationManager.cancel(MESSAGES_NOTIFICATION_ID);
        messageCount = 0;
        numMessages = "";
    }

    /** The pushed missed calls count as seen. */
    public void markMissedCallsRead() {
        notificationManager.cancel(PUSH_MISSED_CALL_NOTIFICATION_ID);
    }
}
