package com.gartabex.android.fragment;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.gartabex.android.GartaBexApplication;
import com.gartabex.android.activity.HomeActivity;
import com.gartabex.data.User;
import com.ironsource.mediationsdk.IronSource;

import app.core.sync.impl.ContactSyncManager;
import me.gartabex.smsfreetext.phonecalls.R;

/**
 * The base of the sign-up and sign-in forms: their state, their progress and error dialogs, and
 * what follows a successful sign-in (contact sync and the home screen).
 */
public abstract class BaseAuthenticationFragment extends BaseFragment {

    public static final String TAG = "BaseAuthenticationFragment";
    /** The form waits for the user. */
    public static final String STATE_IDLE = "com.gartabex.android.fragment.STATE_IDLE";
    /** The form waits for the backend; also the tag of the progress dialog shown meanwhile. */
    public static final String STATE_PROCESSING = "com.gartabex.android.fragment.STATE_PROCESSING";
    /** The tag of the dialog that reports a failed sign-up or sign-in. */
    public static final String TAG_ERROR = "com.gartabex.android.fragment.FRAGMENT_TAG_ERROR_AUTHENTICATION";
    public static final int DIALOG_ID_ERROR = 300;

    public String state = STATE_IDLE;
    public String analyticsEvent;
    public boolean isAuthenticating;
    public boolean isResolvingError;
    public boolean registrationSuccess;
    public boolean googleLogin;
    public String googleToken;
    private String errorMessage;

    public static GartaBexApplication toApplication(Context context) {
        return (GartaBexApplication) context;
    }

    /** A signed-in user needs no reminder to finish signing up. */
    public static void onUserLoggedIn(User user, GartaBexApplication app) {
        IronSource.debug(TAG, "user logged in: " + (user == null ? null : user.getUserId()));
        app.getApi().freshInstallFlags.setFreshInstallNotificationSeen(true);
    }

    /** The country picked for the account. */
    public abstract void onCountryCodeSelected(String iso2LetterCountryCode);

    public void setState(String state) {
        this.state = state;
        if (STATE_IDLE.equals(state)) {
            dismissDialog(STATE_PROCESSING);
        }
    }

    /** Shows why the sign-up was refused. */
    public void handleRegistrationError(int errorCode, int httpErrorCode) {
        showError(getString(httpErrorCode == 0 ? R.string.error_message_no_connection : R.string.error_message_registration_failed));
    }

    /** Shows why the sign-in was refused: a wrong password, an unknown account, or no connection. */
    public void onLoginFailed(int errorCode, int httpErrorCode) {
        setState(STATE_IDLE);
        int message = httpErrorCode == 401 ? R.string.error_message_wrong_password
                : httpErrorCode == 404 ? R.string.error_message_unknown_user
                : R.string.error_message_no_connection;
        showError(getString(message));
    }

    protected void showError(String message) {
        dismissDialog(STATE_PROCESSING);
        errorMessage = message;
        dismissDialog(TAG_ERROR);
        showDialog(TAG_ERROR);
    }

    @Override
    protected DialogFragment onCreateDialog(String tag) {
        if (STATE_PROCESSING.equals(tag)) {
            return GartaBexCustomDialogFragment.newInstance(0, getString(R.string.progress_please_wait), false, true);
        }
        if (TAG_ERROR.equals(tag)) {
            return GartaBexCustomDialogFragment.newInstance(DIALOG_ID_ERROR, errorMessage,
                    getString(R.string.error_title), getString(R.string.btn_ok));
        }
        return super.onCreateDialog(tag);
    }

    /** After a sign-in: the address book is synced, and the user goes to the home screen. */
    public void startContactSync(boolean afterRegistration) {
        IronSource.debug(TAG, "startContactSync after registration: " + afterRegistration);
        if (gartaBexAPI != null) {
            ((ContactSyncManager) gartaBexAPI.contactSyncManager).startSync();
        }
        if (getActivity() != null) {
            Intent home = new Intent(getActivity(), HomeActivity.class);
            home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(home);
            getActivity().finish();
        }
    }
}
