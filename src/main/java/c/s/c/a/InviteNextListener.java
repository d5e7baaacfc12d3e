package c.s.c.a;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.gartabex.android.activity.InviteOverlayActivity;
import com.gartabex.android.receiver.ShortCodeSmsReceiver;

import java.util.HashMap;

import me.gartabex.smsfreetext.phonecalls.R;

/**
 * The invite overlay's "Next": the user goes on to find and invite friends. The overlay listens for
 * the verification code SMS meanwhile, and opens the invite (request 1337), after which it returns
 * both flags to its caller.
 */
public class InviteNextListener implements View.OnClickListener {

    private final InviteOverlayActivity activity;
    private final boolean wasMigrated;

    public InviteNextListener(InviteOverlayActivity activity, boolean wasMigrated) {
        this.activity = activity;
        this.wasMigrated = wasMigrated;
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> params = new HashMap<String, String>(InviteOverlayActivity.getAnalyticsParams(activity));
        params.put("migrated", String.valueOf(wasMigrated));
        activity.gartaBexAPI.getNpAnalyticsManager().getNpAnalyticsWrapper().sendEvent("howItWorksNextTap", params);
        InviteOverlayActivity.setFindFriendsStatus(activity, true);
        if (activity.smsReceiver == null) {
            activity.smsReceiver = new ShortCodeSmsReceiver(code -> {
                InviteOverlayActivity.setVerificationStatus(activity, true);
                InviteOverlayActivity.unregisterSmsReceiver(activity);
            });
            activity.registerReceiver(activity.smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        }
        Intent invite = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.invite_message,
                        activity.gartaBexAPI.getFirebaseConfigService().getWebLinkInvite()));
        activity.startActivityForResult(Intent.createChooser(invite, activity.getString(R.string.invite_next)), 1337);
    }
}
