package com.gartabex.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gartabex.android.GartaBexApplication;
import com.gartabex.android.Host;
import com.gartabex.android.R;
import com.gartabex.android.activity.ConversationActivity;
import com.gartabex.android.util.PermissionsUtil;
import com.gartabex.data.Conversation;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.Scanner;

import backend.BackendServer;
import backend.ConversationRoutes;
import backend.StandIn;
import lib.core.user.impl.UserServiceImpl;

/**
 * In a conversation, typed text goes through the content kit (streams pulled from the stand-in),
 * the matched content shows in the search bar above the input, and a picked one waits in the sticker
 * preview and goes out with the message.
 */
@RunWith(RobolectricTestRunner.class)
public class ImojiSearchBarTest {

    private BackendServer backend;
    private GartaBexApplication app;
    private Conversation conversation;
    private Activity screen;
    private RecyclerView results;

    @Before
    public void setUp() throws Exception {
        backend = StandIn.start();
        app = (GartaBexApplication) RuntimeEnvironment.getApplication();
        Host.signIn(app, "other" + System.nanoTime(), "secret");
        String otherJid = ((UserServiceImpl) app.getApi().userService).currentUser.getCurrentPersona().getJidContactMethod().getAddress();
        ((UserServiceImpl) app.getApi().userService).logout();
        Host.signIn(app, "me" + System.nanoTime(), "secret");
        conversation = app.getApi().getMessageService().getConversation(app.getApi().getContactsService().getContactMethod(otherJid));
        screen = Host.launch(new Intent(app, ConversationActivity.class)
                .putExtra(ConversationActivity.BUNDLE_CONVERSATION_ID, conversation.getId()));
        results = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag(GroupConversationFragment.TAG)
                .getChildFragmentManager().findFragmentByTag(ImojiSearchBarFragment.TAG).getView().findViewById(R.id.imoji_recyclerView);
        // the kit pulls its streams in the background: wait until a typed trigger word matches
        for (int i = 0; i < 40 && count() == 0; i++) {
            type("pizza");
        }
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void type(String text) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.messageInput)).setText(text);
        Host.runFor(1700);
    }

    private int count() {
        return results.getAdapter().getItemCount();
    }

    private JsonObject send() throws InterruptedException {
        screen.findViewById(R.id.sendButton).performClick();
        Host.runFor(500);
        return ConversationRoutes.MESSAGES.stream().filter(m -> m.has("conversationId") && m.get("conversationId").getAsString()
                .equals(conversation.getId())).reduce((first, last) -> last).get();
    }

    @Test
    public void typedTriggerWordsShowTheirMatchesAndAPickedStickerGoesOutWithTheMessage() throws Exception {
        type("Let's get PIZZA tonight");
        assertEquals(2, count());
        assertEquals(2, results.getChildCount());

        type("a kitten");
        assertEquals(1, count());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imoji_search_bar_holder).getVisibility());
        shadowOf(app).grantPermissions(PermissionsUtil.SIMPLE_STORAGE);
        results.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sticker_preview_holder).getVisibility());

        JsonObject sent = send();
        assertEquals("a kitten", sent.get("body").getAsString());
        assertTrue(sent.toString(), sent.get("mediaURL").getAsString().matches(backend.url() + "/cxp/cat/cat001-full\\.png\\?ma=.*"));
        assertEquals("image/png", sent.get("mediaMimeType").getAsString());
        assertEquals(View.GONE, screen.findViewById(R.id.sticker_preview_holder).getVisibility());
        Host.runFor(1700);
        assertEquals(View.GONE, screen.findViewById(R.id.imoji_search_bar_holder).getVisibility());
    }

    @Test
    public void aClosedPreviewSendsNoSticker() throws Exception {
        type("coffee");
        shadowOf(app).grantPermissions(PermissionsUtil.SIMPLE_STORAGE);
        results.getChildAt(0).performClick();
        screen.findViewById(R.id.sticker_preview_close).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.sticker_preview_holder).getVisibility());

        JsonObject sent = send();
        assertEquals("coffee", sent.get("body").getAsString());
        assertFalse(sent.toString(), sent.has("mediaURL"));
    }

    @Test
    public void goingToBackgroundPushesQueuedContentEventsToTheStreamsServer() throws Exception {
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        String events = "";
        for (int i = 0; i < 40 && !events.contains("app-deactivate"); i++) {
            Host.runFor(100);
            try (Scanner in = new Scanner(new URL(backend.url() + "/v2/streams/devapp/_events").openStream()).useDelimiter("\\A")) {
                events = in.next();
            }
        }
        assertTrue(events, events.contains("\"app-deactivate\""));
        assertTrue(events, events.contains("\"con-view\""));
    }

    @Test
    public void termsMatchWholeWordsOnly() throws Exception {
        type("pizzas and cats");
        assertEquals(0, count());
        type("a kitten");
        assertEquals(1, count());
    }

    @Test
    public void bannedWordDropsBrandedContent() throws Exception {
        type("coffee");
        assertEquals(1, count());
        type("heck, coffee");
        assertEquals(0, count());
    }
}
