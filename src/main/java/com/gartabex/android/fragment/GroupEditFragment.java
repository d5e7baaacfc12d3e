package com.gartabex.android.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.gartabex.android.GartaBexApplication;
import com.gartabex.data.Conversation;

import me.gartabex.smsfreetext.phonecalls.R;

/**
 * Renames a group conversation.
 */
public class GroupEditFragment extends DialogFragment {

    public static final String TAG = "GroupEditFragment";

    private Conversation conversation;

    public static GroupEditFragment newInstance() {
        return new GroupEditFragment();
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText name = new EditText(requireContext());
        if (conversation != null) {
            name.setText(conversation.getTopic());
        }
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.change_group_name)
                .setView(name)
                .setPositiveButton(R.string.btn_ok, (dialog, which) -> {
                    if (conversation != null && !TextUtils.isEmpty(name.getText().toString().trim())) {
                        ((GartaBexApplication) requireContext().getApplicationContext()).getApi().getMessageService()
                                .updateConversationTopic(conversation, name.getText().toString().trim());
                    }
                })
                .setNegativeButton(R.string.btn_cancel, null)
                .create();
    }
}
