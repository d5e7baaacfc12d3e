/*
 * Runs an invite overlay screen whose next and maybe-later buttons are handled by separate
 * listener objects, which read and update this activity's state through the static accessors. Two
 * flags, find-friends status and verification status, are held here and returned to the caller in
 * a result intent when a request with code 1337 comes back. An optional migration extra switches
 * the header and body text. On destroy, any set SMS receiver is unregistered and the
 * authentication listener is removed from the shared listener registry.
 */
package com.gartabex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import c.s.c.a.InviteMaybeLaterListener;
import c.s.c.a.InviteNextListener;
import c.s.c.a.InviteOverlayStoreListener;
import app.core.listeners.AuthenticationListener;

import com.gartabex.android.receiver.ShortCodeSmsReceiver;
import com.gartabex.android.view.FontableTextView;

import java.util.HashMap;

import me.gartabex.smsfreetext.phonecalls.R;

public class InviteOverlayActivity extends BaseActivity {
    public TextView headerText;
    public TextView bodyText;
    public ImageButton nextButton;
    public FontableTextView maybeLaterButton;

    /**
     * Holds the screen name set in onCreate; listeners reach it through getAnalyticsParams.
     */
    public HashMap<String, String> analyticsParams = new HashMap<String, String>();
    public boolean findFriendsStatus = false;
    public boolean verificationStatus = false;
    public ShortCodeSmsReceiver smsReceiver;

    public AuthenticationListener listener = new InviteOverlayStoreListener(this);

    // Accessors used by the activity's listeners
    public static boolean getVerificationStatus(InviteOverlayActivity activity) {
        return activity.verificationStatus;
    }

    public static boolean getFindFriendsStatus(InviteOverlayActivity activity) {
        return activity.findFriendsStatus;
    }

    /**
     * The field is cleared after unregistering, so a second call, or the later onDestroy check,
     * does nothing.
     */
    public static void unregisterSmsReceiver(InviteOverlayActivity activity) {
        ShortCodeSmsReceiver receiver = activity.smsReceiver;
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            activity.smsReceiver = null;
        }
    }

    public static HashMap getAnalyticsParams(InviteOverlayActivity activity) {
        return activity.analyticsParams;
    }

    /**
     * Both setters return the value just stored rather than the previous one.
     */
    public static boolean setVerificationStatus(InviteOverlayActivity activity, boolean verificationStatus) {
        activity.verificationStatus = verificationStatus;
        return verificationStatus;
    }

    public static boolean setFindFriendsStatus(InviteOverlayActivity activity, boolean findFriendsStatus) {
        activity.findFriendsStatus = findFriendsStatus;
        return findFriendsStatus;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldRedirect()) {
            return;
        }
        setContentView(R.layout.invite_activity_overlay);
        analyticsParams.put("screenname", "HowItWorks");
        nextButton = (ImageButton) findViewById(R.id.next_action);
        maybeLaterButton = (FontableTextView) findViewById(R.id.maybe_later_action);
        headerText = (TextView) findViewById(R.id.invite_overlay_header);
        bodyText = (TextView) findViewById(R.id.body_message);

        boolean wasMigrated = false;
        // Each step is checked in turn, so a missing intent, missing extras or an absent key all
        // leave wasMigrated false; only a present true value sets it.
        if (getIntent() != null &&
                getIntent().getExtras() != null &&
                getIntent().getExtras().containsKey("com.android.gartabex.WAS_MIGRATED") &&
                getIntent().getExtras().getBoolean("com.android.gartabex.WAS_MIGRATED")) {
            wasMigrated = true;
        }
        // The flag is handed to the next-button listener as well as used for the text below.
        nextButton.setOnClickListener(new InviteNextListener(this, wasMigrated));
        maybeLaterButton.setOnClickListener(new InviteMaybeLaterListener(this));


        if (wasMigrated) {
            bodyText.setText(getString(R.string.migrated_invite_overlay_body));
            headerText.setText(getString(R.string.migrated_invite_overlay_header));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
        gartaBexAPI.listenerRegistry.unregister(listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code is ignored, and the result code of the returning activity is not
        // checked; the two flags are returned with RESULT_OK and the overlay closes.
        if (requestCode == 1337) {
            Intent intent = new Intent();
            intent.putExtra("com.gartabex.android.INTENT_FIND_FRIENDS_STATUS", findFriendsStatus);
            intent.putExtra("com.gartabex.android.INTENT_VERIFICATION_STATUS", verificationStatus);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
