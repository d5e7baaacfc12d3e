package com.gartabex.android.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import me.gartabex.smsfreetext.phonecalls.R;

/**
 * Asks for the message that goes with an invitation, starting from the given text; its send button
 * hands the message to the conversation screen.
 */
public class InviteInputMessageDialogFragment extends GartaBexCustomDialogFragment {

    private EditText messageInput;

    public static InviteInputMessageDialogFragment newInstance(String defaultMessage) {
        InviteInputMessageDialogFragment fragment = new InviteInputMessageDialogFragment();
        Bundle args = new Bundle();
        args.putInt("dialog_id", 0);
        args.putString("message", defaultMessage);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        messageInput = new EditText(requireContext());
        messageInput.setText(requireArguments().getString("message"));
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.invite_message_title)
                .setView(messageInput)
                .setPositiveButton(R.string.btn_send, this)
                .setNegativeButton(R.string.btn_cancel, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE && getParentFragment() instanceof BaseConversationFragment) {
            ((BaseConversationFragment) getParentFragment()).onPositiveOrNeutralClicked(this, getDialogId(),
                    messageInput.getText().toString());
        } else {
            super.onClick(dialogInterface, which);
        }
    }
}
