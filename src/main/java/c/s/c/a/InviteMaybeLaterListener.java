package c.s.c.a;

import android.app.Activity;
import android.view.View;

import com.gartabex.android.activity.InviteOverlayActivity;

/**
 * The invite overlay's "Maybe later": closes the overlay without finding friends.
 */
public class InviteMaybeLaterListener implements View.OnClickListener {

    private final InviteOverlayActivity activity;

    public InviteMaybeLaterListener(InviteOverlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.gartaBexAPI.getNpAnalyticsManager().getNpAnalyticsWrapper()
                .sendEvent("howItWorksMaybeLaterTap", InviteOverlayActivity.getAnalyticsParams(activity));
        InviteOverlayActivity.unregisterSmsReceiver(activity);
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
