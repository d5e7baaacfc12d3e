package app.client.android.fragments;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import client.core.calling.impl.CallingServiceImpl;

import com.gartabex.android.fragment.CallHistoryFragment;

/**
 * Pull to refresh: reads the call history again from the backend.
 */
public class CallHistoryRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final CallHistoryFragment fragment;

    public CallHistoryRefreshListener(CallHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        if (CallHistoryFragment.isRefreshing(fragment)) {
            return;
        }
        CallHistoryFragment.setRefreshing(fragment, true);
        CallingServiceImpl callingService = fragment.gartaBexAPI.callingService;
        callingService.executorService.execute(callingService::fetchCallLogs);
    }
}
