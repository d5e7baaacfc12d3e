package com.gartabex.android.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.gartabex.android.R;
import com.gartabex.android.interfaces.EarningCreditsDialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The earn-credits dialog: a title, a body and the ways to earn that the caller turns on; a choice
 * goes to the fragment (or else the activity) that shows it.
 */
public class EarnCreditsDialogFragment extends DialogFragment {

    /** The options, in the order of setDialogOptions. */
    private static final int[] OPTION_LABELS = {R.string.earn_credits_option_earn, R.string.earn_credits_option_invite,
            R.string.earn_credits_option_buy, R.string.earn_credits_option_offers, R.string.earn_credits_option_video,
            R.string.earn_credits_option_call};

    public static EarnCreditsDialogFragment newInstance() {
        EarnCreditsDialogFragment dialog = new EarnCreditsDialogFragment();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    public void setDialogTitle(String title) {
        getArguments().putString("title", title);
    }

    public void setDialogBody(String body) {
        getArguments().putString("body", body);
    }

    public void setDialogOptions(boolean earnCredits, boolean inviteUser, boolean buyCredits, boolean completeOffers,
                                 boolean watchVideo, boolean makeCall) {
        getArguments().putBooleanArray("options", new boolean[]{earnCredits, inviteUser, buyCredits, completeOffers, watchVideo, makeCall});
    }

    /** The screen that shows the dialog, for its analytics. */
    public void setCallingActivity(String callingActivity) {
        getArguments().putString("callingActivity", callingActivity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        boolean[] shown = getArguments().getBooleanArray("options");
        final List<Integer> options = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (int i = 0; shown != null && i < shown.length; i++) {
            if (shown[i]) {
                options.add(i);
                labels.add(getString(OPTION_LABELS[i]));
            }
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setMessage(getArguments().getString("body"))
                .setItems(labels.toArray(new String[0]), (dialog, which) -> choose(options.get(which)))
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        EarningCreditsDialogInterface host = host();
        if (host != null) {
            host.onDialogCancelled();
        }
    }

    void choose(int option) {
        EarningCreditsDialogInterface host = host();
        if (host == null) {
            return;
        }
        switch (option) {
            case 0: host.onEarnCredits(); break;
            case 1: host.onInviteUser(); break;
            case 2: host.onBuyCredits(); break;
            case 3: host.onCompleteOffers(); break;
            case 4: host.onWatchVideo(); break;
            default: host.onMakeCall(); break;
        }
    }

    private EarningCreditsDialogInterface host() {
        if (getParentFragment() instanceof EarningCreditsDialogInterface) {
            return (EarningCreditsDialogInterface) getParentFragment();
        }
        return getActivity() instanceof EarningCreditsDialogInterface ? (EarningCreditsDialogInterface) getActivity() : null;
    }
}
