package com.gartabex.android.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.gartabex.data.ContactMethod;
import com.gartabex.data.Conversation;

import java.util.List;

import me.gartabex.smsfreetext.phonecalls.R;

/**
 * Lists the members of a group conversation.
 */
public class GroupMembersListFragment extends DialogFragment {

    public static final String TAG = "GroupMembersListFragment";

    private static final String KEY_NAMES = "names";

    private Conversation conversation;
    private String[] memberNames;

    public static GroupMembersListFragment newInstance() {
        return new GroupMembersListFragment();
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] names;
        if (conversation == null && savedInstanceState != null) {
            names = savedInstanceState.getStringArray(KEY_NAMES);
        } else {
            List<ContactMethod> members = conversation.getContactMethods();
            names = new String[members.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = members.get(i).getDisplayString();
            }
        }
        memberNames = names;
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.group_members)
                .setItems(names, null)
                .setPositiveButton(R.string.btn_ok, null)
                .create();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArray(KEY_NAMES, memberNames);
    }
}
