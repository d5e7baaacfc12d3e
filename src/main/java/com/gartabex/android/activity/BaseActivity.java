package com.gartabex.android.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.gartabex.android.GartaBexApplication;
import com.gartabex.android.R;
import com.gartabex.android.fragment.GartaBexCustomDialogFragment;
import com.gartabex.npi.GartaBexAPI;

import lib.core.user.impl.UserServiceImpl;

/**
 * The base of the app's screens: reaches the service holder, themes the window, sets up the action
 * bar and adds fragments.
 */
public class BaseActivity extends AppCompatActivity {

    /** Whether the last screen created had room for list and detail side by side. */
    public static boolean isMultiPane;

    /** The app's service holder. */
    public GartaBexAPI gartaBexAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        injectDependencies();
        super.onCreate(savedInstanceState);
        isMultiPane = getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * Takes the service holder from the Application; may run before onCreate.
     */
    protected void injectDependencies() {
        gartaBexAPI = ((GartaBexApplication) getApplication()).getApi();
    }

    /**
     * A screen that needs a signed-in user sends a signed-out one to the landing page and closes.
     */
    protected boolean shouldRedirect() {
        if (((UserServiceImpl) gartaBexAPI.userService).isLoggedIn()) {
            return false;
        }
        startActivity(new Intent(this, LandingPageActivity.class));
        finish();
        return true;
    }

    /** Applies the theme chosen in the settings; may run before onCreate. */
    public void setAppTheme() {
        String theme = ((GartaBexApplication) getApplication()).getApi().freshInstallFlags.getSelectedTheme();
        setTheme("dark".equals(theme) ? R.style.AppTheme_Dark : R.style.AppTheme);
    }

    /**
     * Shows the up button when asked; a custom title view replaces the bar's own title.
     */
    public void setupActionBar(boolean showUp, boolean customTitle) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(showUp);
            actionBar.setHomeButtonEnabled(showUp);
            actionBar.setDisplayShowTitleEnabled(!customTitle);
        }
    }

    public Fragment addFragment(int containerId, Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().add(containerId, fragment, tag).commit();
        return fragment;
    }

    /**
     * Adds the fragment unless one with the tag is already there (as after a re-creation), and
     * returns the one shown.
     */
    public Fragment addFragmentIfNeeded(int containerId, Fragment fragment, String tag) {
        Fragment existing = getSupportFragmentManager().findFragmentByTag(tag);
        return existing != null ? existing : addFragment(containerId, fragment, tag);
    }

    public void showFragmentDialog(int dialogId) {
        GartaBexCustomDialogFragment dialog = getDialogById(dialogId);
        if (dialog != null) {
            getSupportFragmentManager().beginTransaction().add(dialog, String.valueOf(dialogId)).commitAllowingStateLoss();
        }
    }

    /**
     * The screen's dialog for an id; none here.
     */
    protected GartaBexCustomDialogFragment getDialogById(int dialogId) {
        return null;
    }

    /**
     * Fragments start screens through their activity (getActivity().startActivityForResult): the
     * result is handed on to the fragments shown. Results of a fragment's own requests (codes above
     * 16 bits) already reached that fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode & 0xffff0000) != 0) {
            return;
        }
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
