package app.client.android.fragments;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.gartabex.android.fragment.CallHistoryFragment;

/**
 * A long press on a call starts the multi-select mode with that call checked.
 */
public class CallLogLongClickListener implements View.OnLongClickListener {

    public final CallHistoryFragment fragment;

    public CallLogLongClickListener(CallHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View view) {
        if (CallHistoryFragment.getActionMode(fragment) != null) {
            return false;
        }
        int position = (Integer) view.getTag();
        CallHistoryFragment.setSelectedIndex(fragment, position);
        CallHistoryFragment.getCallLogAdapter(fragment).toggleChecked(position);
        CallHistoryFragment.setActionMode(fragment, ((AppCompatActivity) fragment.getLifecycleActivity())
                .startSupportActionMode(CallHistoryFragment.getActionModeCallback(fragment)));
        return true;
    }
}
