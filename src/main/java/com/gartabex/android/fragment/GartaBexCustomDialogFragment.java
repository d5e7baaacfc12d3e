package com.gartabex.android.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.gartabex.android.interfaces.GartaBexCustomDialogFragmentInterface;

import core.client.ui.listener.DialogListener;

/**
 * The app's dialog: a message with a title and one or two buttons, or a progress message. Taps go
 * to the fragment that showed it (GartaBexCustomDialogFragmentInterface, with the dialog's id) or
 * else to its activity (DialogListener).
 */
public class GartaBexCustomDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    private static final String ARG_ID = "dialog_id";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_TITLE = "title";
    private static final String ARG_POSITIVE = "positive";
    private static final String ARG_NEGATIVE = "negative";
    private static final String ARG_PROGRESS = "progress";

    /** A progress message when progress is set, else a message with no button. */
    public static GartaBexCustomDialogFragment newInstance(int id, String message, boolean cancelable, boolean progress) {
        return newInstance(id, message, null, null, null, cancelable, progress);
    }

    public static GartaBexCustomDialogFragment newInstance(int id, String message, String title, String button) {
        return newInstance(id, message, title, button, null, true, false);
    }

    public static GartaBexCustomDialogFragment newInstance(int id, String message, String title, String button, boolean cancelable) {
        return newInstance(id, message, title, button, null, cancelable, false);
    }

    /** Two buttons: the first text is the negative button, the second the positive one. */
    public static GartaBexCustomDialogFragment newInstance(int id, String message, String title, String negative, String positive) {
        return newInstance(id, message, title, positive, negative, true, false);
    }

    public static GartaBexCustomDialogFragment newInstance(int id, String message, String title, String negative, String positive, boolean cancelable) {
        return newInstance(id, message, title, positive, negative, cancelable, false);
    }

    private static GartaBexCustomDialogFragment newInstance(int id, String message, String title, String positive,
                                                            String negative, boolean cancelable, boolean progress) {
        Bundle args = new Bundle();
        args.putInt(ARG_ID, id);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_POSITIVE, positive);
        args.putString(ARG_NEGATIVE, negative);
        args.putBoolean(ARG_PROGRESS, progress);
        GartaBexCustomDialogFragment fragment = new GartaBexCustomDialogFragment();
        fragment.setArguments(args);
        fragment.setCancelable(cancelable);
        return fragment;
    }

    public int getDialogId() {
        return requireArguments().getInt(ARG_ID);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        if (args.getBoolean(ARG_PROGRESS)) {
            ProgressDialog dialog = new ProgressDialog(requireActivity());
            dialog.setIndeterminate(true);
            dialog.setMessage(args.getString(ARG_MESSAGE));
            return dialog;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setTitle(args.getString(ARG_TITLE))
                .setMessage(args.getString(ARG_MESSAGE));
        if (args.getString(ARG_POSITIVE) != null) {
            builder.setPositiveButton(args.getString(ARG_POSITIVE), this);
        }
        if (args.getString(ARG_NEGATIVE) != null) {
            builder.setNegativeButton(args.getString(ARG_NEGATIVE), this);
        }
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        Object host = host();
        if (host instanceof GartaBexCustomDialogFragmentInterface) {
            GartaBexCustomDialogFragmentInterface listener = (GartaBexCustomDialogFragmentInterface) host;
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                listener.onNegativeClicked(this, getDialogId());
            } else {
                listener.onPositiveOrNeutralClicked(this, getDialogId());
            }
        } else if (host instanceof DialogListener) {
            ((DialogListener) host).onDialogButton(this, which);
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (host() instanceof DialogListener) {
            ((DialogListener) host()).onDialogCancel(this, getDialogId());
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (host() instanceof DialogListener) {
            ((DialogListener) host()).onDialogDismiss(this);
        }
    }

    /**
     * Closes the dialog; with allowStateLoss also after the host saved its state. The window is
     * closed by DialogFragment either way, so fromOnDismiss changes nothing here.
     */
    public void dismissInternal(boolean allowStateLoss, boolean fromOnDismiss) {
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }

    private Object host() {
        Fragment parent = getParentFragment();
        return parent != null ? parent : getActivity();
    }
}
