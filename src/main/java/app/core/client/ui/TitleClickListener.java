package app.core.client.ui;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * A tap on a screen's action-bar title goes back, as the up button does.
 */
public class TitleClickListener implements View.OnClickListener {

    private final Fragment fragment;
    private final Activity activity;

    public TitleClickListener(Fragment fragment) {
        this.fragment = fragment;
        this.activity = null;
    }

    public TitleClickListener(Activity activity) {
        this.fragment = null;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Activity host = fragment != null ? fragment.getActivity() : activity;
        if (host != null) {
            host.onBackPressed();
        }
    }
}
