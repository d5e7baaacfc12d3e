package app.client.android.fragments;

import androidx.appcompat.app.AppCompatActivity;

import com.gartabex.android.fragment.CallHistoryFragment;

/**
 * After a re-creation, starts the multi-select mode again when calls are still checked.
 */
public class RestoreActionModeRunnable implements Runnable {

    public final CallHistoryFragment fragment;

    public RestoreActionModeRunnable(CallHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getLifecycleActivity() != null && CallHistoryFragment.getCallLogAdapter(fragment) != null
                && CallHistoryFragment.getCallLogAdapter(fragment).getCheckedCount() > 0) {
            CallHistoryFragment.setActionMode(fragment, ((AppCompatActivity) fragment.getLifecycleActivity())
                    .startSupportActionMode(CallHistoryFragment.getActionModeCallback(fragment)));
        }
    }
}
