package unnamed;

import android.content.DialogInterface;

import com.gartabex.android.fragment.MakeItFreeFragment;

/**
 * The find-friends dialog's choice (0 phone number, 1 email address): no screen of this version
 * takes it further, so the dialog closes.
 */
public class FindFriendsOptionListener implements DialogInterface.OnClickListener {

    private final MakeItFreeFragment fragment;

    public FindFriendsOptionListener(MakeItFreeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
