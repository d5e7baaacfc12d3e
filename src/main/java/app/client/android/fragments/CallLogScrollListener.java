package app.client.android.fragments;

import androidx.recyclerview.widget.RecyclerView;

import com.gartabex.android.fragment.CallHistoryFragment;

/**
 * Hides the host's floating button while the call history scrolls down, and shows it on the way up.
 */
public class CallLogScrollListener extends RecyclerView.OnScrollListener {

    public final CallHistoryFragment fragment;

    public CallLogScrollListener(CallHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy != 0 && CallHistoryFragment.getActionMode(fragment) == null) {
            CallHistoryFragment.getFabParent(fragment).setFabVisible(dy < 0);
        }
    }
}
