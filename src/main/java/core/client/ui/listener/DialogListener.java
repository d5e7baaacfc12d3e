package core.client.ui.listener;

import com.gartabex.android.fragment.GartaBexCustomDialogFragment;

/**
 * What an activity hears from the app's dialogs that it shows itself.
 */
public interface DialogListener {

    /** A button was tapped; which is a DialogInterface.BUTTON_* value. */
    void onDialogButton(GartaBexCustomDialogFragment dialog, int which);

    void onDialogCancel(GartaBexCustomDialogFragment dialog, int which);

    void onDialogDismiss(GartaBexCustomDialogFragment dialog);

    void onDialogItem(GartaBexCustomDialogFragment dialog, int which);
}
