package com.gartabex.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.gartabex.android.fragment.BaseFragment;
import com.gartabex.android.fragment.GartaBexCustomDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseScreenTest {

    private final HomeActivity screen = Robolectric.buildActivity(HomeActivity.class).setup().get();

    /** A fragment with one two-button dialog, recording which of its handlers a tap reaches. */
    public static class DialogHost extends BaseFragment {
        int positiveId = -1;
        int negativeId = -1;

        @Override
        protected DialogFragment onCreateDialog(String tag) {
            return "confirm".equals(tag) ? GartaBexCustomDialogFragment.newInstance(7, "Resubmit?", "Uh oh!", "Exit", "Resubmit") : null;
        }

        @Override
        public void onPositiveOrNeutralClicked(GartaBexCustomDialogFragment dialog, int dialogId) {
            positiveId = dialogId;
        }

        @Override
        public void onNegativeClicked(GartaBexCustomDialogFragment dialog, int dialogId) {
            negativeId = dialogId;
        }
    }

    @Test
    public void addFragmentIfNeededKeepsTheFragmentAlreadyShown() {
        Fragment first = screen.addFragmentIfNeeded(android.R.id.content, new Fragment(), "tag");
        shadowOf(Looper.getMainLooper()).idle();
        Fragment second = screen.addFragmentIfNeeded(android.R.id.content, new Fragment(), "tag");
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(first, second);
        assertEquals(1, screen.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void aDialogsButtonsReachTheFragmentWithTheDialogsId() {
        DialogHost host = (DialogHost) screen.addFragment(android.R.id.content, new DialogHost(), "host");
        shadowOf(Looper.getMainLooper()).idle();
        host.showDialog("confirm");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) host.getChildFragmentManager().findFragmentByTag("confirm")).getDialog();
        assertEquals("Resubmit", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, host.negativeId);
        assertEquals(-1, host.positiveId);
        host.showDialog("confirm");
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ((DialogFragment) host.getChildFragmentManager().findFragmentByTag("confirm")).getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, host.positiveId);
    }

    @Test
    public void aSignedOutUserIsSentToTheLandingPage() {
        assertTrue(screen.shouldRedirect());
        assertEquals(LandingPageActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
