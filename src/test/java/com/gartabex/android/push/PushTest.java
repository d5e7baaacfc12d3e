package com.gartabex.android.push;

import static com.gartabex.android.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.ConversationRoutes;
import backend.PushRoutes;

import com.gartabex.android.GartaBexApplication;
import com.gartabex.android.Host;
import com.gartabex.android.R;
import com.gartabex.android.activity.ComposeActivity;
import com.gartabex.android.activity.ConversationActivity;
import com.gartabex.android.activity.HomeActivity;
import com.gartabex.android.activity.QuickReplyActivity;
import com.gartabex.android.activity.VoiceChatActivity;
import com.gartabex.android.services.BackgroundMessagingService;
import com.gartabex.android.services.BackgroundNotificationService;
import com.gartabex.android.services.BackgroundQuickReplyService;
import com.gartabex.android.services.VoiceChatService;
import com.gartabex.data.Message;
import com.gartabex.data.impl.EntitlementImpl;
import com.gartabex.data.impl.UserImpl;
import com.gartabex.android.services.DirectReplyService;
import com.gartabex.android.services.GartabexIndexService;
import com.gartabex.android.services.WearableService;
import com.gartabex.data.Contact;
import com.gartabex.data.Conversation;
import com.gartabex.data.impl.ContactImpl;
import com.gartabex.data.impl.ContactMethodImpl;
import com.gartabex.data.ContactMethod;
import com.gartabex.npi.GartaBexAPI;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import lib.core.platform.notification.SignupNotificationCanceller;
import lib.core.user.impl.UserServiceImpl;
import shared.messaging.core.network.ServerUrlHelper;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static final String PHONE_JID = "+15551234567@sms.example";
    private final GartaBexApplication app = (GartaBexApplication) RuntimeEnvironment.getApplication();
    private BackendServer server;
    private GartaBexAPI api;
    private String username;
    private String myJid;
    private ServiceController<PushNotificationService> pushService;
    private int startId;

    @Before
    public void signIn() throws Exception {
        server = backend.StandIn.start();
        username = "push" + System.nanoTime();
        Host.signIn(app, username, "secret");
        api = app.getApi();
        myJid = me();
    }

    @After
    public void stop() {
        server.stop();
    }

    private String me() {
        return ((UserServiceImpl) api.userService).currentUser.getCurrentPersona().getJidContactMethod().getAddress();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The push service sends the broadcast; the receiver hands it on to the service that the host starts. */
    private void push(String type, String from, String body, String messageId) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("pt", type).putExtra("fj", from).putExtra("body", body).putExtra("tj", myJid);
        if (messageId != null) {
            intent.putExtra("mid", messageId);
        }
        app.sendOrderedBroadcast(intent, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushNotificationService.class.getName(), started.getComponent().getClassName());
        if (pushService == null) {
            pushService = Robolectric.buildService(PushNotificationService.class, started).create();
        }
        pushService.withIntent(started).startCommand(0, ++startId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification shown(int id) {
        return shadowOf(notifications()).getNotification(id);
    }

    private static Intent savedIntent(PendingIntent pendingIntent) {
        return shadowOf(pendingIntent).getSavedIntent();
    }

    private int unreadInStore(String conversationId) {
        for (Conversation c : api.getDatabaseWrapper().getConversations(((UserServiceImpl) api.userService).currentUser.getCurrentPersona(),
                api.getContactsService())) {
            if (c.getId().equals(conversationId)) {
                return c.getNrOfUnreadConversationMessages();
            }
        }
        return -1;
    }

    @Test
    public void aMessagePushShowsItsConversationAndAReplyFromTheNotificationIsSent() throws Exception {
        push("0", PHONE_JID, "Bob: are you there?", "srv-1");
        Notification notification = shown(SignupNotificationCanceller.MESSAGES_NOTIFICATION_ID);
        assertNotNull(notification);
        assertEquals("Bob: are you there?", shadowOf(notification).getContentText().toString());
        Intent reply = savedIntent(notification.actions[0].actionIntent);
        String conversationId = reply.getStringExtra(DirectReplyService.conversationIdExtraKey);
        Conversation conversation = api.getMessageService().getConversation(conversationId);
        assertNotNull(conversation);
        // the pushed message is stored in its conversation, without the sender's prefix
        waitFor(() -> conversation.getMessages().size() == 1);
        assertEquals("are you there?", conversation.getMessages().get(0).getContent().getText());

        Bundle typed = new Bundle();
        typed.putCharSequence(SignupNotificationCanceller.KEY_TEXT_REPLY, "yes, here");
        RemoteInput.addResultsToIntent(new RemoteInput[]{new RemoteInput.Builder(SignupNotificationCanceller.KEY_TEXT_REPLY).build()}, reply, typed);
        Robolectric.buildService(DirectReplyService.class, reply).create().get().onHandleIntent(reply);

        JsonObject sent = ConversationRoutes.MESSAGES.get(ConversationRoutes.MESSAGES.size() - 1);
        assertEquals("yes, here", sent.get("body").getAsString());
        assertEquals(conversationId, sent.get("conversationId").getAsString());
        // the messages' notification is updated away once replied to
        assertNull(shown(SignupNotificationCanceller.MESSAGES_NOTIFICATION_ID));
    }

    /** Signs another user up, then this test's user in again; returns the other user's jid. */
    private String signUpAnother(String other) throws Exception {
        ((UserServiceImpl) api.userService).logout();
        Host.signIn(app, other, "secret");
        String otherJid = me();
        ((UserServiceImpl) api.userService).logout();
        Host.signIn(app, username, "secret");
        return otherJid;
    }

    /** Signs another user up and looks them up as this test's user, so that their name is stored on the device; returns their jid. */
    private String knownSender(String other) throws Exception {
        String otherJid = signUpAnother(other);
        api.getContactsService().getContactMethod(otherJid);
        waitFor(() -> api.getDatabaseWrapper().getPersonas(api.getContactsService()).stream().anyMatch(p -> other.equals(p.getDisplayName())));
        return otherJid;
    }

    /** Points the app's server setting at a port that takes requests and answers none while the socket is open. */
    private static ServerSocket backendSlow() throws IOException {
        ServerSocket slow = new ServerSocket(0);
        ServerUrlHelper.baseUrl = "http://127.0.0.1:" + slow.getLocalPort();
        return slow;
    }

    /** Points the app's server setting at a closed port: the backend is unreachable. */
    private static void backendUnreachable() throws IOException {
        try (ServerSocket closed = new ServerSocket(0)) {
            ServerUrlHelper.baseUrl = "http://127.0.0.1:" + closed.getLocalPort();
        }
    }

    /** The process starts again, with its stored session; the push service is created anew. */
    private void restart() {
        app.onCreate();
        api = app.getApi();
        pushService = null;
    }

    private String shownTitle() {
        return shadowOf(shown(SignupNotificationCanceller.MESSAGES_NOTIFICATION_ID)).getContentTitle().toString();
    }

    @Test
    public void pushesFromAnotherUserAreLookedUpShownAndStoredUnderTheirName() throws Exception {
        String other = "bob" + System.nanoTime();
        String otherJid = signUpAnother(other);

        // the other user sends two messages through the backend; the push service hands each on
        for (String text : new String[]{"are you there?", "call me"}) {
            JsonObject message = new JsonObject();
            message.addProperty("body", text);
            JsonArray to = new JsonArray();
            to.add(me());
            message.add("to", to);
            push("0", otherJid, text, ConversationRoutes.store(otherJid, message).get("id").getAsString());
        }
        waitFor(() -> shown(SignupNotificationCanceller.MESSAGES_NOTIFICATION_ID) != null);
        assertEquals(other, shownTitle());
        Conversation conversation = api.getMessageService().getConversation(api.getContactsService().getContactMethod(otherJid));
        waitFor(() -> api.getDatabaseWrapper().getMessages(conversation.getId(), null, api.getContactsService(), true).size() == 2);
        assertTrue(PushNotificationService.getPendingMessages(pushService.get()).isEmpty());

        Activity screen = Host.launch(new Intent(app, ConversationActivity.class)
                .putExtra(ConversationActivity.BUNDLE_CONVERSATION_ID, conversation.getId()));
        Host.runFor(500);
        assertEquals(other, ((TextView) screen.findViewById(R.id.actionbar_title)).getText().toString());

        // once answered, the other user is among the most contacted on the home screen
        api.getMessageService().sendMessage(conversation, "calling now");
        Host.runFor(500);
        Activity home = Host.launch(new Intent(app, HomeActivity.class));
        Host.runFor(600);
        RecyclerView cards = home.findViewById(R.id.favorites_recycler_view);
        cards.measure(0, 0);
        cards.layout(0, 0, 1080, 4000);
        TextView card = cards.getChildAt(2).findViewById(R.id.favorite_name);
        assertEquals(other, card.getText().toString());
    }

    @Test
    public void aSenderFirstPushedWhileTheBackendWasUnreachableIsNamedOnTheirNextPush() throws Exception {
        String other = "dan" + System.nanoTime();
        String otherJid = signUpAnother(other);
        backendUnreachable();
        push("0", otherJid, "first", "srv-9");
        Host.runFor(500);
        assertNull(shown(SignupNotificationCanceller.MESSAGES_NOTIFICATION_ID));

        ServerUrlHelper.baseUrl = server.url();
        push("0", otherJid, "second", "srv-10");
        waitFor(() -> shown(SignupNotificationCanceller.MESSAGES_NOTIFICATION_ID) != null);
        assertEquals(other, shownTitle());
        assertTrue(PushNotificationService.getPendingMessages(pushService.get()).isEmpty());
    }

    @Test
    public void afterStartsWithTheBackendUnreachableAStarredSendersNameIsOnTheirCardAndPush() throws Exception {
        String other = "eve" + System.nanoTime();
        String otherJid = knownSender(other);
        api.getContactsService().addContactMethodToFavorites(api.getContactsService().getContactMethod(otherJid));
        Host.runFor(300);
        backendUnreachable();
        for (int start = 0; start < 5; start++) {
            restart();
            Activity home = Host.launch(new Intent(app, HomeActivity.class));
            Host.runFor(600);
            RecyclerView cards = home.findViewById(R.id.favorites_recycler_view);
            cards.measure(0, 0);
            cards.layout(0, 0, 1080, 4000);
            assertEquals(other, ((TextView) cards.getChildAt(1).findViewById(R.id.favorite_name)).getText().toString());
            home.finish();
            shadowOf(app).clearStartedServices();
            notifications().cancelAll();
            push("0", otherJid, "again " + start, "srv-r" + start);
            assertEquals(other, shownTitle());
        }
    }

    @Test
    public void afterAStartWithTheBackendUnreachableAPushArrivingAsTheNetworkIsBackIsShown() throws Exception {
        backendUnreachable();
        restart();
        Host.runFor(500);
        // the network is back and the push arrives before the backend has answered
        try (ServerSocket slow = backendSlow()) {
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            push("0", PHONE_JID, "Bob: back online?", "srv-11");
        }
        assertEquals("Bob: back online?", shadowOf(shown(SignupNotificationCanceller.MESSAGES_NOTIFICATION_ID)).getContentText().toString());
    }

    @Test
    public void aMessageNotificationTappedAfterTheProcessEndedOpensItsConversationUnderTheSendersName() throws Exception {
        String other = "gus" + System.nanoTime();
        String otherJid = knownSender(other);
        push("0", otherJid, "still there?", "srv-14");
        waitFor(() -> shown(SignupNotificationCanceller.MESSAGES_NOTIFICATION_ID) != null);
        Intent tap = savedIntent(shown(SignupNotificationCanceller.MESSAGES_NOTIFICATION_ID).contentIntent);
        for (boolean reachable : new boolean[]{true, false}) {
            // in the system's order, before the backend (slow, or unreachable) answers: the process starts, the tap's service runs, the screen is created
            try (ServerSocket slow = backendSlow()) {
                if (!reachable) {
                    backendUnreachable();
                }
                restart();
                Robolectric.buildService(BackgroundQuickReplyService.class, tap).create().get().onHandleIntent(tap);
                Activity screen = Host.launch(shadowOf(app).getNextStartedActivity());
                assertEquals(other, ((TextView) screen.findViewById(R.id.actionbar_title)).getText().toString());
                screen.finish();
            }
        }
    }

    @Test
    public void aSavedMessagePushWithAPlainBodyIsStoredWithItsText() throws Exception {
        push("301", PHONE_JID, "hello", "srv-15");
        Conversation conversation = api.getMessageService().getConversation(api.getContactsService().getContactMethod(PHONE_JID));
        waitFor(() -> conversation.getMessages().size() == 1);
        assertEquals("hello", conversation.getMessages().get(0).getContent().getText());
    }

    @Test
    public void markReadFromTheNotificationMarksTheConversationRead() throws Exception {
        push("0", PHONE_JID, "Bob: read me", "srv-2");
        Notification notification = shown(SignupNotificationCanceller.MESSAGES_NOTIFICATION_ID);
        Intent markRead = savedIntent(notification.actions[1].actionIntent);
        String conversationId = markRead.getStringExtra(SignupNotificationCanceller.EXTRA_CONVERSATION_ID);
        waitFor(() -> unreadInStore(conversationId) == 1);

        Robolectric.buildService(BackgroundNotificationService.class, markRead).create().get().onHandleIntent(markRead);

        waitFor(() -> unreadInStore(conversationId) == 0);
        assertNull(shown(SignupNotificationCanceller.MESSAGES_NOTIFICATION_ID));
    }

    @Test
    public void aMissedCallPushShowsItsNotification() {
        push("101", "+15557654321@sms.example", "Missed call", null);
        Notification notification = shown(SignupNotificationCanceller.PUSH_MISSED_CALL_NOTIFICATION_ID);
        assertNotNull(notification);
        assertTrue(shadowOf(notification).getContentTitle().toString().contains("+15557654321"));
    }

    @Test
    public void aPushFromAnUnknownSenderWaitsUntilTheSenderIsKnown() throws Exception {
        push("0", "carol@chat", "Carol: hello", "srv-3");
        assertNull(shown(SignupNotificationCanceller.MESSAGES_NOTIFICATION_ID));
        assertEquals(1, PushNotificationService.getPendingMessages(pushService.get()).size());

        ContactImpl carol = new ContactImpl("k1", "c1", "Carol", null, "Carol", null, null, 0, null);
        ContactMethod jid = new ContactMethodImpl("carol@chat", ContactMethod.ContactMethodType.JID, null, carol);
        carol.addContactMethod(jid);
        api.getContactsService().notifyContactsUpdated(Collections.singletonList(carol));
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(shown(SignupNotificationCanceller.MESSAGES_NOTIFICATION_ID));
        assertTrue(PushNotificationService.getPendingMessages(pushService.get()).isEmpty());
    }

    @Test
    public void registeringForPushStoresTheDevicesTokenInTheBackend() throws Exception {
        RegisterForPushService service = Robolectric.buildService(RegisterForPushService.class).create().get();
        service.app = app;
        String token = FirebaseInstanceId.getInstance().getToken();
        service.registerToken(token);
        // stored on the device once the backend accepted it
        waitFor(() -> token.equals(api.freshInstallFlags.getPushToken()));
        JsonObject device = null;
        for (Map<String, JsonObject> devices : PushRoutes.DEVICES.values()) {
            for (JsonObject d : devices.values()) {
                device = d.has("pushToken") && token.equals(d.get("pushToken").getAsString()) ? d : device;
            }
        }
        assertNotNull(device);
        assertFalse(device.get("deviceUDID").getAsString().isEmpty());
    }

    @Test
    public void theHomeScreenRegistersThisDeviceForPushOnceAfterASignInAndAtAStartWithTheKeptSession() throws Exception {
        String userId = ((UserServiceImpl) api.userService).userId;
        JsonObject registered = null;
        for (int start = 0; start < 2; start++) {
            shadowOf(app).clearStartedServices();
            Host.launch(new Intent(app, HomeActivity.class));
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(RegisterForPushService.class.getName(), started.getComponent().getClassName());
            Robolectric.buildIntentService(RegisterForPushService.class, started).create().handleIntent();
            // the Play services check answers, with no error toast
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(ShadowToast.getLatestToast());
            JsonObject before = registered;
            // this device, posted again, is listed once
            waitFor(() -> PushRoutes.DEVICES.getOrDefault(userId, Map.of()).size() == 1
                    && PushRoutes.DEVICES.get(userId).values().iterator().next() != before);
            registered = PushRoutes.DEVICES.get(userId).values().iterator().next();
            restart();
        }
    }

    @Test
    public void aSpokenReplyFromTheWatchIsSentIntoItsConversationAndTheCarsHeardIntentIsTaken() throws Exception {
        push("0", PHONE_JID, "Bob: driving?", "srv-4");
        Notification notification = shown(SignupNotificationCanceller.MESSAGES_NOTIFICATION_ID);
        String conversationId = savedIntent(notification.actions[0].actionIntent).getStringExtra(DirectReplyService.conversationIdExtraKey);
        NotificationCompat.Action watchReply = new NotificationCompat.WearableExtender(notification).getActions().get(0);
        Bundle spoken = new Bundle();
        spoken.putCharSequence(watchReply.getRemoteInputs()[0].getResultKey(), "on my way");
        Intent answer = new Intent();
        RemoteInput.addResultsToIntent(new RemoteInput[]{new RemoteInput.Builder(watchReply.getRemoteInputs()[0].getResultKey()).build()}, answer, spoken);
        watchReply.getActionIntent().send(app, 0, answer);
        new NotificationCompat.CarExtender(notification).getUnreadConversation().getReadPendingIntent().send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("BroadcastReceiver").isEmpty());
        // AutoBroadcastReceiver hands both on to WearableService, which the host runs
        for (int i = 0; i < 2; i++) {
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(WearableService.class.getName(), started.getComponent().getClassName());
            Robolectric.buildService(WearableService.class, started).create().get().onHandleIntent(started);
        }
        waitFor(() -> {
            JsonObject last = ConversationRoutes.MESSAGES.isEmpty() ? null : ConversationRoutes.MESSAGES.get(ConversationRoutes.MESSAGES.size() - 1);
            return last != null && "on my way".equals(last.get("body").getAsString())
                    && conversationId.equals(last.get("conversationId").getAsString());
        });
    }

    @Test
    public void aTappedPushNotificationOpensItsLink() {
        Bundle extra = new Bundle();
        extra.putString(GcmBroadcastReceiver.nplinkKey, "conversation/42");
        app.sendOrderedBroadcast(new Intent(app.getPackageName() + ".intent.APPBOY_NOTIFICATION_OPENED").setPackage(app.getPackageName())
                .putExtra(GcmBroadcastReceiver.bundleExtraKey, extra), null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("np://conversation/42", opened.getDataString());
    }

    @Test
    public void theOnDeviceIndexIsFilledWithTheStoredMessages() throws Exception {
        push("0", PHONE_JID, "Bob: find me later", "srv-5");
        waitFor(() -> api.getMessageService().getConversations().stream().anyMatch(c -> c.getMessages().size() == 1));
        Intent update = new Intent("com.google.firebase.appindexing.UPDATE_INDEX").setPackage(app.getPackageName());
        Robolectric.buildService(GartabexIndexService.class, update).create().get().onHandleIntent(update);

        assertTrue(FirebaseAppIndex.getInstance().indexed.values().stream()
                .anyMatch(entry -> "find me later".equals(entry.text)));
    }

    @Test
    public void aTappedMessageNotificationOpensTheQuickReplyOnlyForItsOwners() throws Exception {
        push("0", PHONE_JID, "Bob: quick?", "srv-6");
        Intent tap = savedIntent(shown(SignupNotificationCanceller.MESSAGES_NOTIFICATION_ID).contentIntent);
        assertEquals(BackgroundQuickReplyService.class.getName(), tap.getComponent().getClassName());
        BackgroundQuickReplyService service = Robolectric.buildService(BackgroundQuickReplyService.class, tap).create().get();

        service.onHandleIntent(tap);
        assertEquals(ConversationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        ((UserImpl) ((UserServiceImpl) api.userService).currentUser).addEntitlement(new EntitlementImpl("quick_reply", "Quick reply", "qr", 0, 0, Long.MAX_VALUE));
        service.onHandleIntent(tap);
        Intent quick = shadowOf(app).getNextStartedActivity();
        assertEquals(QuickReplyActivity.class.getName(), quick.getComponent().getClassName());
        QuickReplyActivity activity = (QuickReplyActivity) Host.launch(quick);
        assertEquals("quick?", ((TextView) activity.findViewById(R.id.quick_reply_message)).getText().toString());
        ((EditText) activity.findViewById(R.id.quick_reply_input)).setText("sure");
        activity.findViewById(R.id.quick_reply_send).performClick();
        waitFor(() -> !ConversationRoutes.MESSAGES.isEmpty()
                && "sure".equals(ConversationRoutes.MESSAGES.get(ConversationRoutes.MESSAGES.size() - 1).get("body").getAsString()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theMessagingServiceMarksReadThenDeletesTheListedMessages() throws Exception {
        push("0", PHONE_JID, "Bob: delete me", "srv-7");
        String conversationId = savedIntent(shown(SignupNotificationCanceller.MESSAGES_NOTIFICATION_ID).actions[1].actionIntent)
                .getStringExtra(SignupNotificationCanceller.EXTRA_CONVERSATION_ID);
        Conversation conversation = api.getMessageService().getConversation(conversationId);
        waitFor(() -> unreadInStore(conversationId) == 1 && conversation.getMessages().size() == 1);
        Message message = conversation.getMessages().get(0);
        ArrayList<String> ids = new ArrayList<>(Collections.singletonList(message.getId()));

        Intent markRead = new Intent(app, BackgroundMessagingService.class).setAction("com.android.gartabex.READ")
                .putExtra("com.android.gartabex.EXTRA_LIST_MESSAGE_ID", ids);
        Robolectric.buildService(BackgroundMessagingService.class, markRead).create().get().onHandleIntent(markRead);
        assertEquals(0, unreadInStore(conversationId));
        assertEquals(Message.MESSAGE_STATUS_RECEIVED_AND_READ, message.getMessageStatus());

        Intent delete = new Intent(markRead).setAction("com.android.gartabex.DELETE");
        Robolectric.buildService(BackgroundMessagingService.class, delete).create().get().onHandleIntent(delete);
        assertTrue(conversation.getMessages().isEmpty());
        assertNull(api.getDatabaseWrapper().getMessage(message.getId(), api.getContactsService()));
    }

    /** The voice action, sent by the given app, goes through the verification activity to its service. */
    private void voiceAction(String sender, String text) {
        Intent action = new Intent("com.google.android.voicesearch.SEND_MESSAGE_TO_CONTACTS").setClass(app, VoiceChatActivity.class)
                .putExtra("com.google.android.voicesearch.extra.RECIPIENT_CONTACT_CHAT_ID", "+12015550123")
                .putExtra(Intent.EXTRA_TEXT, text).putExtra(Intent.EXTRA_REFERRER_NAME, "android-app://" + sender);
        Robolectric.buildActivity(VoiceChatActivity.class, action).create();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(VoiceChatService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(VoiceChatService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void aVoiceSendMessageActionIsSentOnlyWhenVerified() throws Exception {
        int before = ConversationRoutes.MESSAGES.size();
        voiceAction("com.example.other", "not from the assistant");
        Host.runFor(500);
        assertEquals(before, ConversationRoutes.MESSAGES.size());

        voiceAction("com.google.android.googlequicksearchbox", "running late");
        waitFor(() -> ConversationRoutes.MESSAGES.size() > before);
        JsonObject sent = ConversationRoutes.MESSAGES.get(ConversationRoutes.MESSAGES.size() - 1);
        assertEquals("running late", sent.get("body").getAsString());
        assertTrue(sent.get("messageParties").toString().contains("+12015550123@sms.messenger.example"));
    }

    @Test
    public void aComposedMessageIsSentToTheNumberAndItsConversationOpens() throws Exception {
        Activity compose = Host.launch(new Intent(app, ComposeActivity.class)
                .putExtra(ComposeActivity.EXTRA_FORWARD_MESSAGE_TEXT, "forwarded text"));
        ((EditText) compose.findViewById(R.id.compose_recipient)).setText("+12015550199");
        compose.findViewById(R.id.compose_send).performClick();

        Intent opened = shadowOf(compose).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), opened.getComponent().getClassName());
        waitFor(() -> !ConversationRoutes.MESSAGES.isEmpty()
                && "forwarded text".equals(ConversationRoutes.MESSAGES.get(ConversationRoutes.MESSAGES.size() - 1).get("body").getAsString()));
        assertEquals(opened.getStringExtra(ConversationActivity.BUNDLE_CONVERSATION_ID),
                ConversationRoutes.MESSAGES.get(ConversationRoutes.MESSAGES.size() - 1).get("conversationId").getAsString());
    }
}
