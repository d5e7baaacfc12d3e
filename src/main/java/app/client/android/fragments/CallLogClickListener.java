package app.client.android.fragments;

import android.view.View;

import androidx.appcompat.view.ActionMode;

import com.gartabex.android.adapter.CallLogListAdapter;
import com.gartabex.android.fragment.CallHistoryFragment;

/**
 * A tap on a call: in multi-select mode it checks or unchecks the call (the mode ends with none
 * checked); otherwise it calls the other party back.
 */
public class CallLogClickListener implements View.OnClickListener {

    public final CallHistoryFragment fragment;

    public CallLogClickListener(CallHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        int position = (Integer) view.getTag();
        CallLogListAdapter adapter = CallHistoryFragment.getCallLogAdapter(fragment);
        ActionMode actionMode = CallHistoryFragment.getActionMode(fragment);
        if (actionMode == null) {
            adapter.callBack(position);
            return;
        }
        adapter.toggleChecked(position);
        if (adapter.getCheckedCount() == 0) {
            actionMode.finish();
        } else {
            actionMode.invalidate();
        }
    }
}
