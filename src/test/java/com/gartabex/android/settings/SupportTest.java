package com.gartabex.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.appboy.Appboy;
import com.gartabex.android.GartaBexApplication;
import com.gartabex.android.Host;
import com.gartabex.android.R;
import com.gartabex.android.activity.SupportActivity;
import com.gartabex.android.activity.WebActivity;
import com.gartabex.android.fragment.ComposeEmailFragment;

import backend.BackendServer;
import backend.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    private BackendServer backend;
    private FragmentActivity support;
    private Appboy feedbackSdk;
    private final String user = "kim" + System.nanoTime() + "@example.com";

    @Before
    public void setUp() throws Exception {
        backend = StandIn.start();
        GartaBexApplication app = (GartaBexApplication) RuntimeEnvironment.getApplication();
        Host.signIn(app, user, "secret1");
        feedbackSdk = Appboy.getInstance(app);
        feedbackSdk.feedback.clear();
        support = (FragmentActivity) Host.launch(new Intent(app, SupportActivity.class));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private ComposeEmailFragment openFeedback() {
        support.findViewById(R.id.textview_feedback).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = support.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(shown instanceof ComposeEmailFragment);
        return (ComposeEmailFragment) shown;
    }

    private void send(ComposeEmailFragment form, String from, String body) {
        ((EditText) form.getView().findViewById(R.id.edittext_email_from)).setText(from);
        ((EditText) form.getView().findViewById(R.id.edittext_body)).setText(body);
        form.getView().findViewById(R.id.button_send_email).performClick();
    }

    @Test
    public void eachLinkRowOpensItsPageInTheAppUnderAReadableTitle() {
        assertEquals("FAQ", ((TextView) support.findViewById(R.id.textview_faq)).getText().toString());
        assertTrue("light on the dark bar", Color.luminance(((TextView) support.findViewById(R.id.actionbar_title)).getCurrentTextColor()) > 0.5);
        int[][] rows = {{R.id.textview_faq, R.string.text_faq}, {R.id.textview_support, R.string.text_customer_support},
                {R.id.textview_about, R.string.text_about_gartabex}, {R.id.textview_license, R.string.text_licenses}};
        String[] pages = {"faq", "support", "about", "licenses"};
        for (int i = 0; i < rows.length; i++) {
            support.findViewById(rows[i][0]).performClick();
            Intent started = shadowOf(support).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("http://www.messaging.example/" + pages[i], started.getStringExtra(WebActivity.EXTRA_WEB_URL));
            assertEquals(rows[i][1], started.getIntExtra(WebActivity.EXTRA_TITLE, 0));
        }
    }

    @Test
    public void feedbackWithoutABodyIsRefusedByTheSdkAndAFilledOneIsHandedOnFromTheUsersAddress() {
        ComposeEmailFragment form = openFeedback();
        String from = ((EditText) form.getView().findViewById(R.id.edittext_email_from)).getText().toString();
        assertEquals(user, from);
        send(form, from, "");
        assertEquals(support.getString(R.string.feedback_error_missing_body), ShadowToast.getTextOfLatestToast());
        assertTrue(feedbackSdk.feedback.isEmpty());
        assertFalse(support.isFinishing());

        form.getView().findViewById(R.id.send_bug_report).performClick();
        send(form, from, "The app is great");
        assertEquals(1, feedbackSdk.feedback.size());
        assertEquals("The app is great", feedbackSdk.feedback.get(0).message);
        assertEquals(user, feedbackSdk.feedback.get(0).replyTo);
        assertTrue(feedbackSdk.feedback.get(0).isBug);
        assertEquals(support.getString(R.string.feedback_sent), ShadowToast.getTextOfLatestToast());
        assertTrue(support.isFinishing());
    }

    @Test
    public void feedbackFromAMissingOrMalformedAddressIsRefused() {
        ComposeEmailFragment form = openFeedback();
        send(form, "", "Hello");
        assertEquals(support.getString(R.string.feedback_error_missing_email), ShadowToast.getTextOfLatestToast());
        send(form, "kim@", "Hello");
        assertEquals(support.getString(R.string.feedback_error_invalid_email), ShadowToast.getTextOfLatestToast());
        assertTrue(feedbackSdk.feedback.isEmpty());
    }

    @Test
    public void theSupportInformationNamesTheSignedInUser() {
        ComposeEmailFragment form = openFeedback();
        form.getView().findViewById(R.id.textview_review_link).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = null;
        for (Fragment f : form.getChildFragmentManager().getFragments()) {
            dialog = (DialogFragment) f;
        }
        String info = ((TextView) ((AlertDialog) dialog.getDialog()).findViewById(android.R.id.message)).getText().toString();
        GartaBexApplication app = (GartaBexApplication) RuntimeEnvironment.getApplication();
        assertTrue(info, info.startsWith("Username: " + app.getApi().getUserService().getLoggedInUser().getUserId() + "\n"));
        assertTrue(info, info.contains("Email: " + user + "\n"));
        assertTrue(info, info.contains("Registered Country: US\n"));
        assertTrue(info, info.contains("App Version: 4.1.0\n"));
    }
}
