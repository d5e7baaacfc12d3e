package app.client.android.fragments;

import app.client.calling.CallingServiceListener;

import com.gartabex.android.fragment.CallHistoryFragment;

/**
 * The call history screen's ear on the calling service: a new history ends the refresh and is
 * shown; a failed deletion is reported.
 */
public class CallHistoryCallingListener implements CallingServiceListener {

    public final CallHistoryFragment fragment;

    public CallHistoryCallingListener(CallHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCallLogsUpdated() {
        CallHistoryFragment.setRefreshing(fragment, false);
        if (CallHistoryFragment.getSwipeRefreshLayout(fragment) != null) {
            CallHistoryFragment.getSwipeRefreshLayout(fragment).setRefreshing(false);
            CallHistoryFragment.applyCallFilter(fragment);
        }
    }

    @Override
    public void onCallLogsDeleted(boolean success) {
        if (fragment.isAdded()) {
            fragment.dismissDialog(CallHistoryFragment.progressDialogTag);
            if (!success) {
                fragment.showDialog("deletion_error");
            }
        }
    }
}
