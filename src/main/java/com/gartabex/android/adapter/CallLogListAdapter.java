package com.gartabex.android.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartabex.android.R;
import com.gartabex.android.fragment.CallHistoryFragment;
import com.gartabex.data.CallLog;
import com.gartabex.data.Persona;
import com.gartabex.data.User;
import com.gartabex.npi.GartaBexAPI;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.subjects.PublishSubject;
import lib.core.user.impl.UserServiceImpl;
import pub.devrel.easypermissions.EasyPermissions;
import shared.app.android.config.PermissionConstants;

/**
 * The call history's rows: who, the kind of call and when, unread calls in bold, a blocked caller
 * marked, and a block button. Keeps which rows are checked in multi-select mode. A tap calls the
 * other party back: a phone number needs a number of the user's own (asked for through
 * dialogRequests), and a call needs the call permissions (asked for first).
 */
public class CallLogListAdapter extends RecyclerView.Adapter<CallLogListAdapter.CallLogHolder> {

    static final int CALL_PERMISSIONS_REQUEST = 7;
    static final String NEEDS_TPTN_DIALOG = "com.gartabex.android.NEEDS_TPTN_DIALOG";
    static final String CHECKED_STATE = "CALL_LOGS_CHECKED";

    public final Activity activity;
    public final GartaBexAPI api;
    public final CallHistoryFragment fragment;
    public final ArrayList<CallLog> callLogs = new ArrayList<>();
    public final SparseBooleanArray checkedItems = new SparseBooleanArray();
    public final PublishSubject<String> dialogRequests = PublishSubject.create();
    public View.OnClickListener onClickListener;
    public View.OnLongClickListener onLongClickListener;
    /** The row whose block was asked for last. */
    public CallLogHolder selectedHolder;
    public CallLog selectedItem;
    public int selectedPosition = -1;
    /** The address waiting for the call permissions, and who hears the permission result. */
    public String permissionRequest;
    public Object permissionHost;

    public CallLogListAdapter(Activity activity, Activity host, GartaBexAPI api, CallHistoryFragment fragment) {
        this.activity = activity;
        this.api = api;
        this.fragment = fragment;
        this.permissionHost = fragment;
    }

    /** One row's views. */
    public static class CallLogHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView details;
        final View blocked;
        final View block;

        CallLogHolder(View view) {
            super(view);
            name = view.findViewById(R.id.call_log_name);
            details = view.findViewById(R.id.call_log_details);
            blocked = view.findViewById(R.id.call_log_blocked);
            block = view.findViewById(R.id.call_log_block);
        }
    }

    public void setCallLogs(ArrayList<CallLog> logs) {
        callLogs.clear();
        callLogs.addAll(logs);
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return callLogs.get(position);
    }

    @Override
    public int getItemCount() {
        return callLogs.size();
    }

    public int getCheckedCount() {
        int count = 0;
        for (int i = 0; i < checkedItems.size(); i++) {
            if (checkedItems.valueAt(i)) {
                count++;
            }
        }
        return count;
    }

    public void toggleChecked(int position) {
        checkedItems.put(position, !checkedItems.get(position));
        notifyItemChanged(position);
    }

    @Override
    public CallLogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CallLogHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.call_log_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final CallLogHolder holder, final int position) {
        bindSelection(holder, callLogs.get(position), position, 0);
    }

    /** Binds a row: its call, its checked state and whether its caller is blocked. */
    public void bindSelection(final CallLogHolder holder, final CallLog item, final int position, int payload) {
        if (holder == null || item == null) {
            return;
        }
        String address = item.getOtherPartyAddress();
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(onClickListener);
        holder.itemView.setOnLongClickListener(onLongClickListener);
        holder.itemView.setActivated(checkedItems.get(position));
        holder.name.setText(address == null ? "" : api.contactsService.getContactMethod(address).getDisplayString());
        holder.name.setTypeface(null, item.isRead() ? Typeface.NORMAL : Typeface.BOLD);
        holder.details.setText(activity.getString(typeLabel(item.getCallType()))
                + " · " + DateUtils.getRelativeTimeSpanString(item.getCallTimeStamp()));
        User user = ((UserServiceImpl) api.userService).currentUser;
        holder.blocked.setVisibility(user != null && user.getBlockedContactMethods().contains(address) ? View.VISIBLE : View.GONE);
        holder.block.setOnClickListener(v -> {
            selectedHolder = holder;
            selectedItem = item;
            selectedPosition = position;
            fragment.onBlockCallerRequested(position);
        });
    }

    static int typeLabel(CallLog.CallType type) {
        switch (type) {
            case OUTGOING: return R.string.call_type_outgoing;
            case MISSED: return R.string.call_type_missed;
            case VOICEMAIL: return R.string.call_type_voicemail;
            default: return R.string.call_type_incoming;
        }
    }

    /** Calls the other party of a row back. */
    public void callBack(int position) {
        call(callLogs.get(position).getOtherPartyAddress());
    }

    /** Calls the address (also the favourites' call), after the number and permission checks. */
    public void call(String address) {
        if (address == null) {
            return;
        }
        User user = ((UserServiceImpl) api.userService).currentUser;
        Persona persona = user == null ? null : user.getCurrentPersona();
        if (!address.contains("@") && (persona == null || !persona.hasTptn())) {
            dialogRequests.onNext(NEEDS_TPTN_DIALOG);
        } else if (!EasyPermissions.hasPermissions(activity, PermissionConstants.CALL_PERMISSIONS)) {
            permissionRequest = address;
            EasyPermissions.requestPermissions(fragment, activity.getString(R.string.call_permissions_rationale),
                    CALL_PERMISSIONS_REQUEST, PermissionConstants.CALL_PERMISSIONS);
        } else {
            api.callingService.makeCall(address);
        }
    }

    /** The call permissions were granted: the call waiting for them goes out. */
    public void forwardPermissionResult(int requestCode, List<String> permissions) {
        if (requestCode == CALL_PERMISSIONS_REQUEST && permissionRequest != null) {
            String address = permissionRequest;
            permissionRequest = null;
            api.callingService.makeCall(address);
        }
    }

    public Bundle getSelectionState() {
        ArrayList<Integer> checked = new ArrayList<>();
        for (int i = 0; i < checkedItems.size(); i++) {
            if (checkedItems.valueAt(i)) {
                checked.add(checkedItems.keyAt(i));
            }
        }
        Bundle state = new Bundle();
        state.putIntegerArrayList(CHECKED_STATE, checked);
        return state;
    }

    public void restoreSelectionState(Bundle state) {
        ArrayList<Integer> checked = state == null ? null : state.getIntegerArrayList(CHECKED_STATE);
        if (checked != null) {
            for (int position : checked) {
                checkedItems.put(position, true);
            }
        }
    }
}
