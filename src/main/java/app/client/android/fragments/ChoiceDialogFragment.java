package app.client.android.fragments;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.gartabex.android.fragment.BaseBlockingFragment;
import com.gartabex.android.fragment.GartaBexCustomDialogFragment;

/**
 * A yes/no choice asked by a BaseBlockingFragment (such as blocking a caller): its buttons go to the
 * fragment's onChoiceConfirmed and onChoiceCancelled, its closing to onChoiceDismissed.
 */
public class ChoiceDialogFragment extends GartaBexCustomDialogFragment {

    /** Two buttons: the first text is the negative button, the second the positive one. */
    public static ChoiceDialogFragment newInstance(int id, String message, String title, String negative, String positive) {
        ChoiceDialogFragment dialog = new ChoiceDialogFragment();
        dialog.setArguments(GartaBexCustomDialogFragment.newInstance(id, message, title, negative, positive).getArguments());
        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (getParentFragment() instanceof BaseBlockingFragment) {
            BaseBlockingFragment fragment = (BaseBlockingFragment) getParentFragment();
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                fragment.onChoiceCancelled(this, getDialogId());
            } else {
                fragment.onChoiceConfirmed(this, getDialogId());
            }
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getParentFragment() instanceof BaseBlockingFragment) {
            ((BaseBlockingFragment) getParentFragment()).onChoiceDismissed(this, getDialogId());
        }
    }
}
