package com.gartabex.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.gartabex.android.GartaBexApplication;
import com.gartabex.android.activity.GartabexGoWebViewActivity;
import com.gartabex.android.R;
import com.gartabex.android.interfaces.GartaBexCustomDialogFragmentInterface;
import com.gartabex.contacts.ContactsListener;
import com.gartabex.contacts.ContactsService;
import com.gartabex.data.Contact;
import com.gartabex.data.ContactMethod;
import com.gartabex.npi.GartaBexAPI;

import java.util.List;

import lib.core.user.impl.UserServiceImpl;

/**
 * The base of the app's fragments: reaches the service holder and shows the fragment's dialogs by
 * tag, built by onCreateDialog, whose buttons come back to onPositiveOrNeutralClicked and
 * onNegativeClicked.
 */
public class BaseFragment extends Fragment implements GartaBexCustomDialogFragmentInterface, ContactsListener {

    private static final String TAG_PROGRESS_DIALOG = "com.gartabex.android.fragment.TAG_PROGRESS_DIALOG";
    public static final String TAG_ERROR_DIALOG = "com.gartabex.android.fragment.TAG_ERROR_DIALOG";

    /** The app's service holder. */
    public GartaBexAPI gartaBexAPI;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        gartaBexAPI = ((GartaBexApplication) context.getApplicationContext()).getApi();
    }

    /** The activity while the fragment is attached, else null. */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    protected boolean isUserMissing() {
        return !((UserServiceImpl) gartaBexAPI.userService).isLoggedIn();
    }

    protected boolean hasConnection() {
        ConnectivityManager manager = (ConnectivityManager) requireContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Whether the connection in use is other than wifi (or there is none). */
    protected boolean isWifiBlocked() {
        NetworkInfo network = ((ConnectivityManager) requireContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network == null || network.getType() != ConnectivityManager.TYPE_WIFI;
    }

    /** Opens a link in the browser. */
    protected void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Shows a page in the app's web view, under a title. */
    protected void showInfoPage(int titleId, String url) {
        startActivity(new Intent(getActivity(), GartabexGoWebViewActivity.class)
                .putExtra("com.android.gartabex.GARTABEX_WEB_URL", url)
                .putExtra("com.android.gartabex.GARTABEX_WEB_URL_TITLE", titleId));
    }

    public static void hideKeyboard(Activity activity, View view) {
        if (activity != null && view != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The dialog for a tag; none here. */
    protected DialogFragment onCreateDialog(String tag) {
        return null;
    }

    /** Shows the dialog that onCreateDialog builds for the tag, unless it is showing already. */
    public void showDialog(String tag) {
        if (getChildFragmentManager().findFragmentByTag(tag) == null) {
            DialogFragment dialog = onCreateDialog(tag);
            if (dialog != null) {
                getChildFragmentManager().beginTransaction().add(dialog, tag).commitAllowingStateLoss();
            }
        }
    }

    public void dismissDialog(String tag) {
        Fragment dialog = getChildFragmentManager().findFragmentByTag(tag);
        if (dialog instanceof DialogFragment) {
            ((DialogFragment) dialog).dismissAllowingStateLoss();
        }
    }

    public void showProgressDialog(String message) {
        if (getChildFragmentManager().findFragmentByTag(TAG_PROGRESS_DIALOG) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(GartaBexCustomDialogFragment.newInstance(0, message, false, true), TAG_PROGRESS_DIALOG)
                    .commitAllowingStateLoss();
        }
    }

    public void dismissProgressDialog() {
        dismissDialog(TAG_PROGRESS_DIALOG);
    }

    /** Shows an error with its title and an OK button, in place of one shown before. */
    public void showErrorDialog(String title, String message) {
        dismissDialog(TAG_ERROR_DIALOG);
        getChildFragmentManager().beginTransaction()
                .add(GartaBexCustomDialogFragment.newInstance(0, message, title, getString(android.R.string.ok)), TAG_ERROR_DIALOG)
                .commitAllowingStateLoss();
    }

    /** A button that the fragment does not handle closes its dialog. */
    @Override
    public void onPositiveOrNeutralClicked(GartaBexCustomDialogFragment dialog, int dialogId) {
        dialog.dismissAllowingStateLoss();
    }

    @Override
    public void onNegativeClicked(GartaBexCustomDialogFragment dialog, int dialogId) {
        dialog.dismissAllowingStateLoss();
    }

    /** The screen change of going back. */
    protected void doBackTransition(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(R.anim.slide_in_close, R.anim.slide_out_close);
        }
    }

    /** The fragment hears of contacts, favourites and most contacted people while it exists. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gartaBexAPI.getContactsService().registerContactsListener(this);
    }

    @Override
    public void onDestroy() {
        gartaBexAPI.getContactsService().unregisterContactsListener(this);
        super.onDestroy();
    }

    /** Whether the fragment shows people whose last-seen times should be kept fresh. */
    protected boolean needsPresencePolling() {
        return false;
    }

    @Override
    public void onContactsUpdated(List<Contact> contacts) {
    }

    @Override
    public void onFavoritesContactsLoaded(List<ContactMethod> favorites) {
    }

    @Override
    public void onFrequentPeopleLoaded(List<ContactMethod> frequentPeople) {
    }
}
