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

    private Conversation conversation;

    public static GroupMembersListFragment newInstance() {
        return new GroupMembersListFragment();
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<ContactMethod> members = conversation.getContactMethods();
        String[] names = new String[members.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = members.get(i).getDisplayString();
        }
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.group_members)
                .setItems(names, null)
                .setPositiveButton(R.string.btn_ok, null)
                .create();
    }
}
