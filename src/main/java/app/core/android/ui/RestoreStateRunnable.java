package app.core.android.ui;

import android.os.Bundle;
import android.view.View;

import com.gartabex.android.fragment.RegisterFragment;
import com.gartabex.android.view.FontableEditText;

import java.util.ArrayList;

/**
 * Puts the error marks back on the fields that had them before the form was re-created.
 */
public class RestoreStateRunnable implements Runnable {

    private final RegisterFragment fragment;
    private final Bundle savedInstanceState;

    public RestoreStateRunnable(RegisterFragment fragment, Bundle savedInstanceState) {
        this.fragment = fragment;
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        ArrayList<Integer> ids = (ArrayList<Integer>) savedInstanceState.getSerializable(RegisterFragment.Companion.getStateFieldsWithErrorsKey());
        if (ids == null) {
            return;
        }
        for (int id : ids) {
            View field = fragment.viewRoot.findViewById(id);
            if (field instanceof FontableEditText) {
                ((FontableEditText) field).setErrorDrawableShowing(true, fragment.getResources().getDrawable(
                        me.gartabex.smsfreetext.phonecalls.R.drawable.form_x, null));
            }
        }
    }
}
