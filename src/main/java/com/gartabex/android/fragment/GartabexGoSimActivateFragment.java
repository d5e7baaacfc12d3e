/*
 * Screen where the user enters a SIM activation code. onCreateView builds the custom action-bar
 * title and the form, prefilling the field from an ACTIVATION_CODE argument; the activate button
 * is enabled only while the field holds more than five characters. A tap, when hasConnection()
 * holds and isWifiBlocked() does not, strips whitespace from the code, reads the SIM serial and
 * queues an ActivationTask on the activation manager's executor. Otherwise the Wi-Fi dialog
 * appears. simStateListener is registered with the activation manager in onResume and removed in
 * onPause. onCreateDialog builds a dialog with its own id for each public tag, and the click
 * handlers use those ids to dismiss, open settings, email support or finish the activity.
 */
package com.gartabex.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import app.core.activation.impl.ActivationManager;
import app.core.activation.impl.ActivationTask;
import app.core.client.ui.TitleClickListener;
import com.gartabex.android.fragment.BaseFragment;
import app.core.android.fragment.SimStateListenerImpl;
import app.core.android.listener.SimStateListener;
import com.gartabex.android.util.TextUtil;

import com.ironsource.mediationsdk.IronSource;
import com.gartabex.android.activity.BaseActivity;
import com.gartabex.android.push.RegisterForPushService;

import me.gartabex.smsfreetext.phonecalls.R;

public class GartabexGoSimActivateFragment extends BaseFragment implements View.OnClickListener, TextWatcher {

    public static String TAG = GartabexGoSimActivateFragment.class.getName();

    /**
     * Shown from onResume when there is a connection but Wi-Fi is blocked, and from a tap on
     * activate when the connection check fails.
     */
    public static final String wifiDialogTag = TAG + ".DIALOG_TAG_NOT_ON_WIFI";
    /**
     * The loading dialog reuses id 1000, so the click handlers treat it exactly like the Wi-Fi
     * dialog.
     */
    public static final String loadingDialogTag = TAG + ".DIALOG_TAG_LOADING";

    /**
     * Redemption error tags. In onCreateDialog they map to ids: invalid type 1001, expired 1002,
     * non-existent 1003, used 1004, already activated 1005, too many attempts 1006, 400 1007, 500
     * 1008, generic 1009, mismatch 1010.
     */
    public static final String invalidCodeTypeDialogTag = TAG + ".DIALOG_TAG_INVALID_CODE_TYPE";
    public static final String expiredCodeDialogTag = TAG + ".DIALOG_TAG_EXPIRED_CODE";
    public static final String nonExistentCodeDialogTag = TAG + ".DIALOG_TAG_NON_EXISTENT_CODE";
    public static final String codeUsedDialogTag = TAG + ".DIALOG_TAG_CODE_USED";
    public static final String alreadyActivatedDialogTag = TAG + ".DIALOG_TAG_ALREADY_ACTIVATED";
    public static final String tooManyAttemptsDialogTag = TAG + ".DIALOG_TAG_TOO_MANY_ATTEMPTS";
    public static final String error400DialogTag = TAG + ".DIALOG_TAG_400";
    public static final String error500DialogTag = TAG + ".DIALOG_TAG_500";
    public static final String genericErrorDialogTag = TAG + ".DIALOG_TAG_GENERIC_ERROR";
    public static final String mismatchDialogTag = TAG + ".DIALOG_TAG_MISMATCH";

    public TextView actionBarTitle;

    public ActionBar actionBar;

    public Button activateButton;

    public EditText activationCodeEditText;

    public View rootView;

    /**
     * Filled only from the ACTIVATION_CODE argument and used only to prefill the field.
     */
    public String activationCode;

    /**
     * Registered in onResume and removed in onPause, so it stays registered only while the
     * fragment is resumed.
     */
    public SimStateListener simStateListener = new SimStateListenerImpl(this);

    // Gives listeners access to the activation code field
    public static EditText getActivationCodeInput(GartabexGoSimActivateFragment fragment) {
        return fragment.activationCodeEditText;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(false);
        // The host must be an AppCompatActivity and also a BaseActivity, or these casts throw
        // ClassCastException.
        AppCompatActivity activity = (AppCompatActivity) getLifecycleActivity();

        // setup action bar
        ((BaseActivity) activity).setupActionBar(true, true);

        actionBar = activity.getSupportActionBar();
        LayoutInflater nActionBarInflater = LayoutInflater.from(activity);
        // Inflated with no parent, so the LayoutParams below supply its size and its left,
        // vertically centred placement.
        View actionBarLayout = nActionBarInflater.inflate(R.layout.actionbar_custom_single_line,null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL | Gravity.LEFT);
        actionBar.setCustomView(actionBarLayout,params);
        actionBarTitle = (TextView) actionBarLayout.findViewById(R.id.actionbar_title);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setElevation(0);

        actionBarTitle.setText(getText(R.string.npgo_actionbar_activate));
        actionBarTitle.setOnClickListener(new TitleClickListener(this));


        rootView = inflater.inflate(R.layout.fragment_nextplusgo_activate_sim, container, false);

        // Checks for the key first, so a missing argument leaves activationCode null and skips the
        // prefill.
        if (getArguments() != null && getArguments().containsKey("ACTIVATION_CODE")) {
            activationCode = getArguments().getString("ACTIVATION_CODE");
        }

        activateButton = (Button) rootView.findViewById(R.id.btn_activate);
        activationCodeEditText = (EditText) rootView.findViewById(R.id.edittext_activation_code);

        activateButton.setOnClickListener(this);
        // Attached before the prefill below, so a prefilled code passes through afterTextChanged;
        // a six-character code enables the button at once.
        activationCodeEditText.addTextChangedListener(this);

        if (!TextUtils.isEmpty(activationCode)) {
            activationCodeEditText.setText(activationCode);
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with addListener in onResume.
        gartaBexAPI.activationManager.removeListener(simStateListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The Wi-Fi dialog takes priority; push registration is considered only when it is not
        // shown.
        if (hasConnection() && isWifiBlocked()) {
            showDialog(wifiDialogTag);
        } else {
            // Register to receive push notifications
            if (TextUtils.isEmpty(gartaBexAPI.freshInstallFlags.getSimSerial())
                    || gartaBexAPI.freshInstallFlags.getAppVersion() == Integer.MIN_VALUE) {
                getLifecycleActivity().startService(new Intent(getLifecycleActivity(), RegisterForPushService.class));
            }
        }

        // Added on every resume, whichever branch ran above.
        gartaBexAPI.activationManager.addListener(simStateListener);
    }

    @Override
    public void afterTextChanged(Editable inputText) {
        // The length includes whitespace, which onClick strips later: "123 45" is 6 characters and
        // enables the button, but sends "12345".
        if(activationCodeEditText.length() > 5) {
            activateButton.setEnabled(true);
        } else {
            activateButton.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Nothing to do
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Nothing to do
    }

    @Override
    public DialogFragment onCreateDialog(String dialogTag) {
        DialogFragment fragment;
        if(wifiDialogTag.equalsIgnoreCase(dialogTag)){
            // Id 1000. Its negative button opens Wi-Fi settings in onNegativeClicked, and its
            // positive button rechecks the connection in onPositiveOrNeutralClicked.
            fragment = GartaBexCustomDialogFragment.newInstance(1000, getString(R.string.npgo_connect_to_wifi_dialog_body), getString(R.string.npgo_connect_to_wifi_dialog_title), getString(R.string.btn_wifi_settings), getString(R.string.btn_ok), false);
            return fragment;
        } else if(loadingDialogTag.equalsIgnoreCase(dialogTag)) {
            fragment = GartaBexCustomDialogFragment.newInstance(1000, getString(R.string.activating_sim_card), false, true);
            return fragment;
        } else if(error400DialogTag.equalsIgnoreCase(dialogTag)) {
            fragment = GartaBexCustomDialogFragment.newInstance(1007, getString(R.string.code_redemption_dialog_400_message), getString(R.string.code_redemption_dialog_400_title), getString(R.string.btn_ok), false);
            return fragment;
        } else if(error500DialogTag.equalsIgnoreCase(dialogTag)) {
            fragment = GartaBexCustomDialogFragment.newInstance(1008, getString(R.string.code_redemption_dialog_500_message), getString(R.string.code_redemption_dialog_500_title), getString(R.string.btn_ok), false);
            return fragment;
        } else if (invalidCodeTypeDialogTag.equalsIgnoreCase(dialogTag)) {
            // Ids 1001 and 1003 carry the support button that onNegativeClicked turns into an email
            // chooser.
            fragment = GartaBexCustomDialogFragment.newInstance(1001, getString(R.string.code_redemption_dialog_invalid_code_message), getString(R.string.code_redemption_dialog_invalid_code_title), getString(R.string.code_redemption_dialog_invalid_code_negative_button_text), getString(R.string.btn_ok), false);
            return fragment;
        } else if (expiredCodeDialogTag.equalsIgnoreCase(dialogTag)) {
            fragment = GartaBexCustomDialogFragment.newInstance(1002, getString(R.string.code_redemption_dialog_expired_code_message), getString(R.string.code_redemption_dialog_expired_code_title), getString(R.string.btn_ok), false);
            return fragment;
        } else if (nonExistentCodeDialogTag.equalsIgnoreCase(dialogTag)) {
            fragment = GartaBexCustomDialogFragment.newInstance(1003, getString(R.string.code_redemption_dialog_non_existent_code_message), getString(R.string.code_redemption_dialog_non_existent_code_title), getString(R.string.code_redemption_dialog_invalid_code_negative_button_text), getString(R.string.btn_ok), false);
            return fragment;
        } else if (codeUsedDialogTag.equalsIgnoreCase(dialogTag)) {
            fragment = GartaBexCustomDialogFragment.newInstance(1004, getString(R.string.code_redemption_dialog_used_code_message), getString(R.string.code_redemption_dialog_used_code_title), getString(R.string.btn_ok), false);
            return fragment;
        }  else if (alreadyActivatedDialogTag.equalsIgnoreCase(dialogTag)) {
            fragment = GartaBexCustomDialogFragment.newInstance(1005, getString(R.string.code_redemption_dialog_already_activated_code_message), getString(R.string.code_redemption_dialog_already_activated_code_title), getString(R.string.btn_ok), false);
            return fragment;
        }  else if (tooManyAttemptsDialogTag.equalsIgnoreCase(dialogTag)) {
            fragment = GartaBexCustomDialogFragment.newInstance(1006, getString(R.string.code_redemption_dialog_too_many_attempts_code_message), getString(R.string.code_redemption_dialog_too_many_attempts_title), getString(R.string.btn_ok), false);
            return fragment;
        } else if(genericErrorDialogTag.equalsIgnoreCase(dialogTag)) {
            fragment = GartaBexCustomDialogFragment.newInstance(1009, getString(R.string.code_redemption_dialog_generic_error_message), getString(R.string.code_redemption_dialog_generic_error_title), getString(R.string.btn_ok), false);
            return fragment;
        } else if(mismatchDialogTag.equalsIgnoreCase(dialogTag)) {
            fragment = GartaBexCustomDialogFragment.newInstance(1010, getString(R.string.code_redemption_dialog_mismatch_message), getString(R.string.code_redemption_dialog_invalid_code_title), getString(R.string.btn_ok), false);
            return fragment;
        } else {
            return super.onCreateDialog(dialogTag);
        }

    }

    @Override
    public void onPositiveOrNeutralClicked(GartaBexCustomDialogFragment dialog, int which) {
        // Id 1000, covering the Wi-Fi and loading dialogs. If the connection is now usable, the
        // dialog closes and push registration may start, using the same flag check as onResume.
        if(1000 == which) {
            if(hasConnection() && !isWifiBlocked() ) {
                dismissDialog(wifiDialogTag);
                // Register to receive push notifications
                if (getLifecycleActivity() != null) {
                    if (TextUtils.isEmpty(gartaBexAPI.freshInstallFlags.getSimSerial()) || gartaBexAPI.freshInstallFlags.getAppVersion() == Integer.MIN_VALUE) {
                        getLifecycleActivity().startService(new Intent(getLifecycleActivity(), RegisterForPushService.class));
                    }
                }
            } else {    // No connection or blocked wifi
                // The connection is still unusable: with an empty code field the screen closes,
                // otherwise the dialog closes and the typed code is kept.
                if(activationCodeEditText.getText().length() == 0) {
                    getLifecycleActivity().finish();
                } else {
                    dismissDialog(wifiDialogTag);
                }
            }
        } else {
            dismissDialog(dialog.getTag());
        }
    }

    @Override
    public void onNegativeClicked(GartaBexCustomDialogFragment dialog, int which) {
        if(1000 == which) {
            // This is not followed by a return, so 1000 also reaches the else below and the Wi-Fi
            // dialog is dismissed after settings open.
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
        // The support chooser opens a mailto SENDTO intent, and the error dialog stays open behind
        // it.
        if(1001 == which || 1003 == which) {
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "help@support.example", null)), getString(R.string.calling_error_support_button)));
        } else {
            dismissDialog(dialog.getTag());
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_activate:
                if(hasConnection() && !isWifiBlocked()) {
                    // activationType holds the text of the code the user entered.
                    String activationType = activationCodeEditText.getText().toString();
                    String simSerialNumber = "";

                    // Removes every whitespace character, so "ABC 123\n" becomes "ABC123".
                    activationType = activationType.replaceAll("\\s+", "");

                    // A failure to read the serial is only logged. The task still runs, with an
                    // empty serial.
                    try {
                        TelephonyManager tm = (TelephonyManager) getLifecycleActivity().getSystemService(Context.TELEPHONY_SERVICE);
                        if (tm != null) {
                            simSerialNumber = TextUtil.cleanSimSeriaNumber(tm.getSimSerialNumber());
                        }
                    } catch (Exception e) {
                        IronSource.error(TAG, e);
                    }
                    ActivationManager activationManager = gartaBexAPI.activationManager;
                    // A shut-down executor makes the tap do nothing, with no dialog shown.
                    if (!activationManager.executor.isShutdown()) {
                        activationManager.executor.execute(new ActivationTask(activationManager, activationType, simSerialNumber));
                    }
                } else {
                    showDialog(wifiDialogTag);
                }
                break;
            default:
                break;
        }
    }
}
