package app.client.android.fragments;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import com.gartabex.android.R;
import com.gartabex.android.fragment.CallHistoryFragment;

/**
 * The multi-select mode of the call history: delete or mark read the checked calls (each asks first).
 */
public class CallLogActionModeCallback implements ActionMode.Callback {

    public final CallHistoryFragment fragment;

    public CallLogActionModeCallback(CallHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.call_logs_action, menu);
        CallHistoryFragment.getFabParent(fragment).setFabVisible(false);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        mode.setTitle(String.valueOf(CallHistoryFragment.getCallLogAdapter(fragment).getCheckedCount()));
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() == R.id.action_delete_call_logs) {
            fragment.showDialog("confirm_deletion");
            return true;
        } else if (item.getItemId() == R.id.action_mark_call_logs_read) {
            fragment.showDialog("confirm_mark_read");
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        CallHistoryFragment.clearCheckedItems(fragment);
        CallHistoryFragment.setActionMode(fragment, null);
        CallHistoryFragment.getCallLogAdapter(fragment).notifyDataSetChanged();
        CallHistoryFragment.getFabParent(fragment).setFabVisible(true);
    }
}
