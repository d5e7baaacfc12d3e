package com.gartabex.android.activity;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.gartabex.android.GartaBexApplication;
import com.gartabex.android.fragment.GartaBexCustomDialogFragment;
import com.gartabex.npi.GartaBexAPI;

import me.gartabex.smsfreetext.phonecalls.R;

/**
 * The base of the app's screens.
 */
public class BaseActivity extends AppCompatActivity {

    protected GartaBexAPI gartaBexAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        gartaBexAPI = ((GartaBexApplication) getApplication()).getApi();
        super.onCreate(savedInstanceState);
    }

    public void setAppTheme() {
        setTheme(R.style.AppTheme);
    }

    public void setHomeButtonVisibility(boolean showHomeAsUp, boolean homeButtonEnabled) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
            actionBar.setHomeButtonEnabled(homeButtonEnabled);
        }
    }

    /**
     * Shows the dialog that {@link #getDialogById} makes for the id, tagged with the id.
     */
    public void showFragmentDialog(int dialogId) {
        GartaBexCustomDialogFragment dialog = getDialogById(dialogId);
        if (dialog != null) {
            dialog.show(getSupportFragmentManager(), String.valueOf(dialogId));
        }
    }

    protected GartaBexCustomDialogFragment getDialogById(int dialogId) {
        return null;
    }
}
