package com.gartabex.android.interfaces;

import com.gartabex.android.fragment.GartaBexCustomDialogFragment;

/**
 * What a fragment hears from the app's dialogs that it shows: the tapped button and the dialog's id.
 */
public interface GartaBexCustomDialogFragmentInterface {

    void onPositiveOrNeutralClicked(GartaBexCustomDialogFragment dialog, int dialogId);

    void onNegativeClicked(GartaBexCustomDialogFragment dialog, int dialogId);
}
