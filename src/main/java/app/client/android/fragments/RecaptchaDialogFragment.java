package app.client.android.fragments;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.gartabex.android.R;

/**
 * Tells the user that the backend asks for a human check before the action can go on.
 */
public class RecaptchaDialogFragment extends DialogFragment {

    public static RecaptchaDialogFragment newInstance() {
        return new RecaptchaDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity()).setMessage(R.string.recaptcha_required)
                .setPositiveButton(android.R.string.ok, null).create();
    }
}
