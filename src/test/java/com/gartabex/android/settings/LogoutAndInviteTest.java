package com.gartabex.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.android.internal.telephony.GsmAlphabet;
import com.gartabex.android.GartaBexApplication;
import com.gartabex.android.Host;
import com.gartabex.android.activity.GartabexGoWebViewActivity;
import com.gartabex.android.activity.InviteOverlayActivity;
import com.gartabex.android.activity.LandingPageActivity;
import com.gartabex.android.activity.LogoutActivtity;

import java.math.BigInteger;

import backend.BackendServer;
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
public class LogoutAndInviteTest {

    private BackendServer backend;
    private GartaBexApplication app;

    @Before
    public void setUp() throws Exception {
        backend = StandIn.start();
        app = (GartaBexApplication) RuntimeEnvironment.getApplication();
        Host.signIn(app, "lee" + System.nanoTime() + "@example.com", "secret1");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** An SMS as the radio delivers it (GSM, 7-bit text) to the SMS_RECEIVED broadcast. */
    static Intent smsReceived(String text) throws Exception {
        String header = "00" + "04" + "0B915155214365F7" + "00" + "00" + "52106101000000";
        byte[] ud = GsmAlphabet.stringToGsm7BitPacked(text);
        byte[] pdu = new byte[header.length() / 2 + ud.length];
        byte[] head = new BigInteger("01" + header, 16).toByteArray();
        System.arraycopy(head, 1, pdu, 0, head.length - 1);
        System.arraycopy(ud, 0, pdu, head.length - 1, ud.length);
        return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu});
    }

    @Test
    public void logoutEndsTheSessionAndLeavesTheUserAtTheLandingScreen() throws Exception {
        Activity logout = Host.launch(new Intent(app, LogoutActivtity.class));
        logout.findViewById(R.id.button_logout).performClick();
        Activity shown = Host.follow(logout, 500);
        assertTrue(shown instanceof LandingPageActivity);
        assertTrue(logout.isFinishing());
        UserServiceImpl users = (UserServiceImpl) app.getApi().userService;
        assertFalse(users.isLoggedIn());
        assertNull(users.getLoggedInUser());
        assertNull(app.getApi().freshInstallFlags.getUserId());
    }

    @Test
    public void theInviteOverlayReadsTheVerificationCodeSmsAndReturnsBothFlags() throws Exception {
        InviteOverlayActivity overlay = (InviteOverlayActivity) Host.launch(new Intent(app, InviteOverlayActivity.class)
                .putExtra("com.android.gartabex.WAS_MIGRATED", true));
        assertEquals(overlay.getString(R.string.migrated_invite_overlay_header), overlay.headerText.getText().toString());
        overlay.nextButton.performClick();
        Intent invite = shadowOf(overlay).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, invite.getAction());
        assertEquals("the text ends with the invite link", "Text me for free on the app: http://www.messaging.example/invite",
                ((Intent) invite.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        app.sendBroadcast(smsReceived("Hello there"));
        Host.runFor(100);
        assertNotNull(overlay.smsReceiver);
        assertFalse(InviteOverlayActivity.getVerificationStatus(overlay));
        app.sendBroadcast(smsReceived("Your code is 482913"));
        Host.runFor(100);
        assertTrue(InviteOverlayActivity.getVerificationStatus(overlay));
        assertNull(overlay.smsReceiver);

        shadowOf(overlay).receiveResult(invite, Activity.RESULT_OK, null);
        assertTrue(overlay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(overlay).getResultCode());
        assertTrue(shadowOf(overlay).getResultIntent().getBooleanExtra("com.gartabex.android.INTENT_FIND_FRIENDS_STATUS", false));
        assertTrue(shadowOf(overlay).getResultIntent().getBooleanExtra("com.gartabex.android.INTENT_VERIFICATION_STATUS", false));
    }

    @Test
    public void maybeLaterClosesTheOverlayWithoutFindingFriends() throws Exception {
        InviteOverlayActivity overlay = (InviteOverlayActivity) Host.launch(new Intent(app, InviteOverlayActivity.class));
        assertEquals(overlay.getString(R.string.invite_overlay_header), overlay.headerText.getText().toString());
        overlay.maybeLaterButton.performClick();
        assertTrue(overlay.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(overlay).getResultCode());
    }

    @Test
    public void theGoWebScreenShowsItsPageAndClosesWithoutOne() throws Exception {
        Activity go = Host.launch(new Intent(app, GartabexGoWebViewActivity.class)
                .putExtra("com.android.gartabex.GARTABEX_WEB_URL", "http://127.0.0.1/go"));
        assertEquals("http://127.0.0.1/go", shadowOf((WebView) go.findViewById(R.id.gartabex_go_webView)).getLastLoadedUrl());
        assertFalse(go.isFinishing());
        assertTrue(Host.launch(new Intent(app, GartabexGoWebViewActivity.class)).isFinishing());
    }
}
