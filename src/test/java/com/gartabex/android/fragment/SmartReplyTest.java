package com.gartabex.android.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartabex.android.GartaBexApplication;
import com.gartabex.android.Host;
import com.gartabex.android.activity.ConversationActivity;
import com.gartabex.android.smart_reply.SmartReplyContainerView;
import com.gartabex.data.Conversation;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.mlkit.nl.languageid.internal.LanguageIdentificationJni;
import com.google.mlkit.nl.smartreply.jni.PredictorStandIn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.ConversationRoutes;
import backend.StandIn;
import lib.core.user.impl.UserServiceImpl;
import me.gartabex.smsfreetext.phonecalls.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmartReplyTest {

    private GartaBexApplication app;
    private String otherJid;

    @Before
    public void signIn() throws Exception {
        StandIn.start();
        app = (GartaBexApplication) RuntimeEnvironment.getApplication();
        FirebaseRemoteConfig.getInstance().setGivenValues(Collections.singletonMap("smart_reply_enabled", true));
        Host.signIn(app, "other" + System.nanoTime(), "secret");
        otherJid = ((UserServiceImpl) app.getApi().userService).currentUser.getCurrentPersona().getJidContactMethod().getAddress();
        ((UserServiceImpl) app.getApi().userService).logout();
        Host.signIn(app, "me" + System.nanoTime(), "secret");
    }

    @After
    public void reset() {
        PredictorStandIn.replies.clear();
        LanguageIdentificationJni.language = LanguageIdentificationJni.UNDETERMINED;
    }

    private Activity openWithReplies(String... texts) throws Exception {
        Conversation conversation = app.getApi().getMessageService()
                .getConversation(app.getApi().getContactsService().getContactMethod(otherJid));
        Activity screen = Host.launch(new Intent(app, ConversationActivity.class)
                .putExtra("com.gartabex.android.activity.BUNDLE_CONVERSATION_ID", conversation.getId()));
        Host.runFor(500);
        for (String text : texts) {
            JsonObject reply = new JsonObject();
            reply.addProperty("msgId", "reply-" + System.nanoTime());
            reply.addProperty("body", text);
            JsonArray to = new JsonArray();
            to.add(conversation.getContactMethods().stream().filter(m -> !m.getAddress().equals(otherJid)).findFirst().get().getAddress());
            reply.add("to", to);
            ConversationRoutes.store(otherJid, reply);
        }
        Host.runFor(4000);
        return screen;
    }

    private static List<String> chips(SmartReplyContainerView view) {
        RecyclerView list = view.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 200);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Test
    public void theOtherUsersMessageBringsSuggestionsAndATappedOneGoesIntoTheMessageBox() throws Exception {
        LanguageIdentificationJni.language = "en";
        PredictorStandIn.replies.addAll(List.of("Sure", "On my way", "Later", "No"));
        Activity screen = openWithReplies("Hi!", "Are you free later?", "Coming tonight?");

        SmartReplyContainerView view = screen.findViewById(R.id.smart_reply_view);
        assertEquals(View.VISIBLE, view.getVisibility());
        List<String> shown = chips(view);
        assertEquals(3, shown.size());
        assertEquals(true, shown.containsAll(List.of("Sure", "On my way", "Later")));

        ((RecyclerView) view.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        Host.runFor(500);
        assertEquals(List.of(), chips(view));
        String typed = ((EditText) screen.findViewById(R.id.messageInput)).getText().toString();
        assertEquals(true, List.of("Sure", "On my way", "Later").contains(typed));
    }

    @Test
    public void aLanguageSmartReplyDoesNotSupportShowsNoSuggestions() throws Exception {
        LanguageIdentificationJni.language = "fr";
        PredictorStandIn.replies.add("Oui");
        Activity screen = openWithReplies("Tu viens ce soir ?");
        SmartReplyContainerView view = screen.findViewById(R.id.smart_reply_view);
        assertEquals(View.GONE, view.getVisibility());
    }
}
