package com.gartabex.android.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * The app's dialogs: a message, shown as a progress dialog or as an alert with OK.
 */
public class GartaBexCustomDialogFragment extends DialogFragment {

    public static GartaBexCustomDialogFragment newInstance(int dialogId, String message, boolean cancelable, boolean progress) {
        GartaBexCustomDialogFragment fragment = new GartaBexCustomDialogFragment();
        Bundle args = new Bundle();
        args.putInt("dialog_id", dialogId);
        args.putString("message", message);
        args.putBoolean("progress", progress);
        fragment.setArguments(args);
        fragment.setCancelable(cancelable);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String message = getArguments().getString("message");
        if (getArguments().getBoolean("progress")) {
            ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setIndeterminate(true);
            dialog.setMessage(message);
            return dialog;
        }
        return new AlertDialog.Builder(getActivity()).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).create();
    }
}
