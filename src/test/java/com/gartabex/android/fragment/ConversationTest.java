package com.gartabex.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import com.gartabex.android.GartaBexApplication;
import com.gartabex.android.Host;
import com.gartabex.android.activity.ConversationActivity;
import com.gartabex.android.activity.FindGifsActivity;
import com.gartabex.android.activity.ImojiActivity;
import com.gartabex.android.view.MediaProgressBar;
import com.gartabex.data.Conversation;
import com.gartabex.data.Message;
import com.gartabex.data.MultiMediaMessage;
import com.gartabex.multimedia.GiphyService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import backend.ConversationRoutes;
import backend.StandIn;
import backend.UploadRoutes;
import lib.core.user.impl.UserServiceImpl;
import shared.messaging.core.network.ServerUrlHelper;
import me.gartabex.smsfreetext.phonecalls.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConversationTest {

    private GartaBexApplication app;
    private String other;
    private String otherJid;
    private String meJid;

    @Before
    public void signIn() throws Exception {
        StandIn.start();
        app = (GartaBexApplication) RuntimeEnvironment.getApplication();
        other = "other" + System.nanoTime();
        Host.signIn(app, other, "secret");
        otherJid = ((UserServiceImpl) app.getApi().userService).currentUser.getCurrentPersona().getJidContactMethod().getAddress();
        ((UserServiceImpl) app.getApi().userService).logout();
        Host.signIn(app, "me" + System.nanoTime(), "secret");
        meJid = ((UserServiceImpl) app.getApi().userService).currentUser.getCurrentPersona().getJidContactMethod().getAddress();
    }

    /** The other user, on a fresh start of the app, signs in and opens the conversation with me. */
    private Activity openAsOther(Activity mine) throws Exception {
        mine.finish();
        ((UserServiceImpl) app.getApi().userService).logout();
        app.onCreate();
        Host.signIn(app, other, "secret");
        return open(app.getApi().getMessageService().getConversation(app.getApi().getContactsService().getContactMethod(meJid)));
    }

    /** The addresses the backend gave the files of the type that I uploaded. */
    private List<String> uploaded(String mimeType) {
        synchronized (UploadRoutes.UPLOADS) {
            return UploadRoutes.UPLOADS.stream().filter(u -> u.fromJid.equals(meJid) && u.mimeType.equals(mimeType))
                    .map(u -> ServerUrlHelper.baseUrl + "/uploads/" + u.name).collect(Collectors.toList());
        }
    }

    /** The voice notes' players shown, oldest first. */
    private static List<MediaProgressBar> players(Activity screen) {
        shown(screen);
        RecyclerView list = screen.findViewById(R.id.conversation_messages_list);
        List<MediaProgressBar> players = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            MediaProgressBar player = list.getChildAt(i).findViewById(R.id.message_voice);
            if (player.isShown()) {
                players.add(0, player);
            }
        }
        return players;
    }

    private static List<String> voiceNotes(Activity screen) {
        return players(screen).stream().map(p -> String.valueOf(p.voiceNoteUri)).collect(Collectors.toList());
    }

    private Activity open(Conversation conversation) throws Exception {
        Intent intent = new Intent(app, ConversationActivity.class)
                .putExtra("com.gartabex.android.activity.BUNDLE_CONVERSATION_ID", conversation.getId());
        Activity screen = Host.launch(intent);
        Host.runFor(500);
        return screen;
    }

    private static List<String> shown(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.conversation_messages_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(0, ((TextView) list.getChildAt(i).findViewById(R.id.message_text)).getText().toString());
        }
        return texts;
    }

    /** Whether the shown message at the index (oldest first) shows its picture; fails if none comes in. */
    private static boolean pictureShown(Activity screen, int index) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.conversation_messages_list);
        ImageView image = list.getChildAt(list.getChildCount() - 1 - index).findViewById(R.id.message_image);
        Host.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        return image.isShown();
    }

    private static void send(Activity screen, String text) throws Exception {
        ((EditText) screen.findViewById(R.id.messageInput)).setText(text);
        screen.findViewById(R.id.sendButton).performClick();
        Host.runFor(500);
    }

    @Test
    public void sentMessagesShowAreStoredSurviveARestartAndTheReplyShows() throws Exception {
        Conversation conversation = app.getApi().getMessageService()
                .getConversation(app.getApi().getContactsService().getContactMethod(otherJid));
        Activity screen = open(conversation);
        assertTrue("a title light on the dark bar", Color.luminance(((TextView) screen.findViewById(R.id.actionbar_title)).getCurrentTextColor()) > 0.5);

        send(screen, "Hello there");
        send(screen, "Are you free?");
        assertEquals(List.of("Hello there", "Are you free?"), shown(screen));
        for (Message message : app.getApi().getDatabaseWrapper().getMessages(conversation.getId(), null,
                app.getApi().getContactsService(), true)) {
            assertEquals(Message.MESSAGE_STATUS_SENT, message.getMessageStatus());
        }
        assertEquals(2, ConversationRoutes.MESSAGES.stream().filter(m -> m.has("conversationId") && m.get("conversationId").getAsString()
                .equals(conversation.getId())).count());

        // the process starts again: a new service holder reads the store
        screen.finish();
        app.onCreate();
        Host.runFor(500);
        screen = open(app.getApi().getMessageService().getConversation(conversation.getId()));
        assertEquals(List.of("Hello there", "Are you free?"), shown(screen));

        // the other user answers through the messaging server
        JsonObject reply = new JsonObject();
        reply.addProperty("msgId", "reply-1");
        reply.addProperty("body", "Yes, call me");
        JsonArray to = new JsonArray();
        to.add(conversation.getContactMethods().stream().filter(m -> !m.getAddress().equals(otherJid)).findFirst().get().getAddress());
        reply.add("to", to);
        ConversationRoutes.store(otherJid, reply);
        Host.runFor(4000);
        assertEquals(List.of("Hello there", "Are you free?", "Yes, call me"), shown(screen));
    }

    @Test
    public void aMessageSentInAConversationReadFromTheStoreGoesToTheOtherPartyAlone() throws Exception {
        String id = app.getApi().getMessageService().getConversation(app.getApi().getContactsService().getContactMethod(otherJid)).getId();
        // the process starts again: the conversation is read from the store before the backend has answered
        app.onCreate();
        Conversation stored = app.getApi().getMessageService().getConversation(id);
        Host.runFor(500);
        send(open(stored), "hi");
        JsonObject sent = ConversationRoutes.MESSAGES.stream().filter(m -> m.has("conversationId") && m.get("conversationId").getAsString()
                .equals(id)).findFirst().get();
        List<String> recipients = new ArrayList<>();
        sent.getAsJsonArray("messageParties").forEach(p -> {
            if (!p.getAsJsonObject().get("isSender").getAsBoolean()) {
                recipients.add(p.getAsJsonObject().get("jid").getAsString());
            }
        });
        assertEquals(List.of(otherJid), recipients);
    }

    @Test
    public void aGifFoundAndTappedInTheGifSearchIsSentAndShows() throws Exception {
        Conversation conversation = app.getApi().getMessageService()
                .getConversation(app.getApi().getContactsService().getContactMethod(otherJid));
        Activity screen = open(conversation);
        // the word laid over the GIF button takes no taps: a tap on it reaches the button
        TextView word = (TextView) ((ViewGroup) screen.findViewById(R.id.input_bar_button).getParent()).getChildAt(1);
        assertEquals("GIF", word.getText().toString());
        Host.tap(word);
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        FindGifsActivity gifs = (FindGifsActivity) Host.launch(asked);
        EditText search = gifs.findViewById(R.id.find_gifs_search_editText);
        search.setText("cat");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView grid = gifs.findViewById(R.id.find_gifs_recyclerView);
        for (int i = 0; i < 100 && grid.getAdapter().getItemCount() != 2; i++) {
            Host.runFor(50);
        }
        Host.runFor(100);
        grid.getChildAt(0).performClick();
        assertTrue(gifs.isFinishing());
        shadowOf(screen).receiveResult(asked, shadowOf(gifs).getResultCode(), shadowOf(gifs).getResultIntent());

        screen.findViewById(R.id.sendButton).performClick();
        Host.runFor(500);
        String gif = GiphyService.baseUrl + "/media/gCat1/giphy.gif";
        assertEquals(List.of(""), shown(screen));
        assertTrue(pictureShown(screen, 0));
        MultiMediaMessage stored = (MultiMediaMessage) app.getApi().getDatabaseWrapper().getMessages(conversation.getId(), null,
                app.getApi().getContactsService(), true).get(0);
        assertEquals(gif, stored.getMediaUrl());
        assertEquals(Message.MESSAGE_STATUS_SENT, stored.getMessageStatus());
        assertTrue(ConversationRoutes.MESSAGES.stream().anyMatch(m -> m.has("conversationId") && m.get("conversationId").getAsString()
                .equals(conversation.getId()) && m.has("mediaURL") && gif.equals(m.get("mediaURL").getAsString())));

        // the word over the attachments button says what it opens, and a tap on it opens the tray
        TextView attach = (TextView) ((ViewGroup) screen.findViewById(R.id.attachmentsButton).getParent()).getChildAt(1);
        assertEquals("Attach", attach.getText().toString());
        Host.tap(attach);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bottom_actions_placeHolder).getVisibility());
    }

    @Test
    public void voiceNotesRecordedAreUploadedSentAndPlayedByTheOtherUser() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Activity screen = open(app.getApi().getMessageService().getConversation(app.getApi().getContactsService().getContactMethod(otherJid)));
        // with nothing typed the send button opens the recorder
        screen.findViewById(R.id.sendButton).performClick();
        Button record = screen.findViewById(R.id.voice_notes_view);
        assertTrue(record.isShown());

        // without the microphone nothing is recorded, and the user is told
        record.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(screen.getString(R.string.voice_notes_need_microphone), ShadowToast.getTextOfLatestToast());
        assertEquals("Record", record.getText().toString());

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        for (int note = 0; note < 2; note++) {
            record.performClick();
            assertEquals("Stop", record.getText().toString());
            record.performClick();
            Host.runFor(50); // a note takes time to record: the two are not stamped in the same millisecond
        }
        Host.waitFor(() -> uploaded("audio/mp4").size() == 2 && voiceNotes(screen).equals(uploaded("audio/mp4")));

        Activity theirs = openAsOther(screen);
        Host.waitFor(() -> voiceNotes(theirs).equals(uploaded("audio/mp4")));
        MediaProgressBar player = players(theirs).get(0);
        Host.waitFor(player::isEnabled);
        // laid out in the window again, for a tap where the player shows
        theirs.findViewById(R.id.conversation_messages_list).requestLayout();
        Host.runFor(100);
        Host.tap(player);
        assertTrue(player.isPlaying());
        Host.tap(player);
        assertFalse(player.isPlaying());
    }

    @Test
    public void anImojiPickedInTheTrayIsUploadedAndReachesTheOtherUserAsAPicture() throws Exception {
        Activity screen = open(app.getApi().getMessageService().getConversation(app.getApi().getContactsService().getContactMethod(otherJid)));
        Host.tap(screen.findViewById(R.id.attachmentsButton));
        View imoji = screen.findViewById(R.id.imoji_button);
        assertEquals("Imoji", ((TextView) ((ViewGroup) imoji.getParent()).getChildAt(1)).getText().toString());
        View voice = screen.findViewById(R.id.voice_notes_button);
        assertEquals("Voice notes", ((TextView) ((ViewGroup) voice.getParent()).getChildAt(1)).getText().toString());
        assertTrue(imoji.isShown() && voice.isShown());

        Host.tap(imoji);
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        ImojiActivity imojis = (ImojiActivity) Host.launch(asked);
        Host.runFor(500);
        ((RecyclerView) imojis.findViewById(R.id.imoji_grid_recyclerView)).getChildAt(0).findViewById(R.id.gif_frameLayout).performClick();
        Host.waitFor(imojis::isFinishing);
        shadowOf(screen).receiveResult(asked, shadowOf(imojis).getResultCode(), shadowOf(imojis).getResultIntent());
        Host.runFor(100);
        assertTrue(screen.findViewById(R.id.sticker_preview_holder).isShown());

        screen.findViewById(R.id.sendButton).performClick();
        Host.waitFor(() -> uploaded("image/png").size() == 1);
        String address = uploaded("image/png").get(0);
        assertEquals("PNG", new String(UploadRoutes.UPLOADS.stream().filter(u -> address.endsWith("/" + u.name)).findFirst().get().bytes, 1, 3));
        Activity theirs = openAsOther(screen);
        Host.waitFor(() -> shown(theirs).size() == 1);
        assertTrue(pictureShown(theirs, 0));
        MultiMediaMessage received = (MultiMediaMessage) app.getApi().getMessageService().getOpenConversation().getMessages().get(0);
        assertEquals(address, received.getMediaUrl());
    }

    @Test
    public void aPictureReceivedWithTextShowsAsAPictureWithItsText() throws Exception {
        Conversation conversation = app.getApi().getMessageService()
                .getConversation(app.getApi().getContactsService().getContactMethod(otherJid));
        Activity screen = open(conversation);
        JsonObject picture = new JsonObject();
        picture.addProperty("body", "Our cat");
        picture.addProperty("mediaURL", GiphyService.baseUrl + "/media/gCat1/giphy_s.png");
        JsonArray to = new JsonArray();
        to.add(conversation.getContactMethods().stream().filter(m -> !m.getAddress().equals(otherJid)).findFirst().get().getAddress());
        picture.add("to", to);
        ConversationRoutes.store(otherJid, picture);
        Host.runFor(4000);
        assertEquals(List.of("Our cat"), shown(screen));
        assertTrue(pictureShown(screen, 0));
    }

    @Test
    public void anEmptyMessageIsNotSent() throws Exception {
        Conversation conversation = app.getApi().getMessageService()
                .getConversation(app.getApi().getContactsService().getContactMethod(otherJid));
        Activity screen = open(conversation);
        send(screen, "   ");
        assertEquals("voice", screen.findViewById(R.id.sendButton).getTag());
        assertTrue(shown(screen).isEmpty());
        assertTrue(app.getApi().getDatabaseWrapper().getMessages(conversation.getId(), null,
                app.getApi().getContactsService(), true).isEmpty());
        
    }
}
