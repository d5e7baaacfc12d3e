package com.gartabex.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.gartabex.android.GartaBexApplication;
import com.gartabex.android.Host;
import com.gartabex.android.activity.ConversationActivity;
import com.gartabex.android.activity.FindGifsActivity;
import com.gartabex.data.Conversation;
import com.gartabex.data.Message;
import com.gartabex.data.MultiMediaMessage;
import com.gartabex.multimedia.GiphyService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import backend.ConversationRoutes;
import backend.StandIn;
import lib.core.user.impl.UserServiceImpl;
import me.gartabex.smsfreetext.phonecalls.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConversationTest {

    private GartaBexApplication app;
    private String otherJid;

    @Before
    public void signIn() throws Exception {
        StandIn.start();
        app = (GartaBexApplication) RuntimeEnvironment.getApplication();
        String other = "other" + System.nanoTime();
        Host.signIn(app, other, "secret");
        otherJid = ((UserServiceImpl) app.getApi().userService).currentUser.getCurrentPersona().getJidContactMethod().getAddress();
        ((UserServiceImpl) app.getApi().userService).logout();
        Host.signIn(app, "me" + System.nanoTime(), "secret");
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
