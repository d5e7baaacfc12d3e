/*
 * Lets the user ask for a SIM activation code to be sent to an email address. onCreateView builds
 * a custom action-bar title and the form, then prefills the email field from the current user:
 * first from a non-deleted email matchable, otherwise from an unverified email verification whose
 * address no matchable holds. Each edit revalidates the field and enables or disables the request
 * button. A tap sends an analytics event and runs requestCode on the user service's executor,
 * which POSTs to the SIM's codes endpoint and posts a success or error dialog back to the UI
 * thread. Dialog ids 1000–1002 link the dialogs built in onCreateDialog to the two click handlers.
 */
package com.gartabex.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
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

import com.gartabex.configuration.FirebaseConfigServiceImpl;
import com.gartabex.android.fragment.BaseFragment;
import app.core.client.ui.TitleClickListener;
import app.core.common.config.AppConfig;
import lib.core.user.impl.UserServiceImpl;
import com.app.validation.EmailValidator;

import com.ironsource.mediationsdk.IronSource;
import com.gartabex.android.activity.BaseActivity;
import com.gartabex.android.activity.WebActivity;
import com.gartabex.android.util.TextUtil;
import com.gartabex.network.requests.GartabexRequest;
import com.gartabex.network.responses.Response;
import com.gartabex.data.ContactMethod;
import com.gartabex.data.Matchable;
import com.gartabex.data.User;
import com.gartabex.data.Verification;
import com.gartabex.user.UserService;

import java.util.HashMap;
import java.util.List;

import me.gartabex.smsfreetext.phonecalls.R;

public class GartabexGoResendCodeFragment extends BaseFragment implements View.OnClickListener, TextWatcher {

    /**
     * Outcome of the code request, used only to choose between the success and error dialog tags.
     */
    private enum Result {
        SUCCESS,
        ERROR
    }

    /**
     * The dialog tags below are built from TAG once, when the class initializes, so reassigning
     * this non-final field later does not change them.
     */
    public static String TAG = GartabexGoResendCodeFragment.class.getName();

    public static final String errorDialogTag = TAG + ".DIALOG_TAG_ERROR";

    public static final String informationDialogTag = TAG + ".DIALOG_TAG_INFORMATION";

    public static final String successDialogTag = TAG + ".DIALOG_TAG_SUCCESS";

    /**
     * Enabled only while afterTextChanged finds a valid address in emailEditText.
     */
    public Button requestCodeButton;

    public EditText emailEditText;

    public TextView reviewLinkView;

    public TextView actionBarTitle;

    public ActionBar actionBar;

    public View rootView;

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
        // Shows the custom layout in place of the default title text.
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setElevation(0);

        actionBarTitle.setText(getText(R.string.npgo_actionbar_resend));
        actionBarTitle.setOnClickListener(new TitleClickListener(this));

        rootView = inflater.inflate(R.layout.fragment_nextplusgo_resend_code, container, false);
        requestCodeButton = (Button) rootView.findViewById(R.id.btn_request_code);
        emailEditText = (EditText) rootView.findViewById(R.id.edittext_email_address);
        reviewLinkView = (TextView)rootView.findViewById(R.id.textview_review_link);
        // Html.fromHtml turns the markup in the string resource into styled text for the support
        // link.
        reviewLinkView.setText(Html.fromHtml(getString(R.string.text_support_review)));

        requestCodeButton.setOnClickListener(this);
        // Attached before the prefill at the end of this method, so that setText runs
        // afterTextChanged and sets the button's initial state.
        emailEditText.addTextChangedListener(this);
        reviewLinkView.setOnClickListener(this);

        // Expects a non-null current user on a UserServiceImpl.
        User user = ((UserServiceImpl) gartaBexAPI.userService).currentUser;
        String emailAddress = "";
        // First pass: takes the first EMAIL or EMAIL_PRIMARY matchable, in list order, whose
        // status is not DELETED.
        for (Matchable matchable : user.getMatchables()) {
            if (Matchable.MatchableType.EMAIL.equals(matchable.getType()) ||
                    Matchable.MatchableType.EMAIL_PRIMARY.equals(matchable.getType())) {
                if (!Matchable.MatchableStatus.DELETED.equals(matchable.getStatus())) {
                    emailAddress = matchable.getValue();
                    break;
                }
            }
        }
        // Second pass, reached only when no usable matchable was found.
        if(emailAddress.isEmpty()){
            // Counts every verification, not only email ones, so that it matches the list
            // positions that isFirstMatchAt compares against.
            int index = 0;
            for (Verification verification : user.getVerifications()) {
                if(verification.getVerificationType() == Verification.VerificationType.EMAIL && !verification.isVerified()){     // Email not verified
                    boolean isMatchableFound = false;
                    for (Matchable matchable : user.getMatchables()) {
                        // A matchable counts as holding the address when its value equals the
                        // verification's, ignoring case, whatever its type or status.
                        if(matchable.getValue().equalsIgnoreCase(verification.getValue()) || (matchable.getValue().equalsIgnoreCase(verification.getValue()) && verification.getVerificationType() == Verification.VerificationType.EMAIL && matchable.getType() == Matchable.MatchableType.EMAIL_PRIMARY)){
                            isMatchableFound = true;
                            break;
                        }
                    }
                    if(!isMatchableFound){  // No matchable has this verification's address
                        // Only the earliest list entry with this address may supply it. Because
                        // the loop never breaks, the last qualifying verification wins: for
                        // unverified, unmatched emails a then b, the field gets b.
                        if(isFirstMatchAt(index, verification, user.getVerifications())){
                            emailAddress = verification.getValue();
                        }
                    }
                }
                index++;
            }
        }
        // Fires afterTextChanged, so the button state follows the prefilled text.
        emailEditText.setText(emailAddress);

        return rootView;
    }

    /**
     * Returns true when i is the index of the earliest entry whose value equals item's, ignoring
     * case. For values [a@x, b@y, A@X], i=0 with a@x gives true and i=2 with A@X gives false. If
     * no entry matches, only i = -1 gives true.
     */
    public boolean isFirstMatchAt(int i, Verification item, List<Verification> items){
        int firstIndex = -1;
        for(int index = 0; index < items.size(); index++){
            if(items.get(index).getValue().equalsIgnoreCase(item.getValue())) {
                if (firstIndex == -1) {
                    firstIndex = index;
                }
            }
        }
        return firstIndex == i;
    }

    /**
     * Asks the carrier to send this SIM's activation code to the address, then shows the success
     * or the error dialog.
     */
    public void requestCode(String emailAddress) {
        String simSerial = "";
        // Runs on a worker thread. Any exception while reading or cleaning the serial logs, shows
        // the error dialog and sends no request.
        try {
            simSerial = TextUtil.cleanSimSeriaNumber(((TelephonyManager) gartaBexAPI.context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber());
        } catch (Exception e) {
            IronSource.error(TAG, e);
            // The fragment may be detached by the time this finishes; in that case no dialog is
            // shown.
            if (getLifecycleActivity() != null) {
                getLifecycleActivity().runOnUiThread(() -> showDialog(errorDialogTag));
            }
            return;
        }
        HashMap<String, String> body = new HashMap<>();
        body.put("email", emailAddress);
        // POSTs {"email": address} to /mvno/simcards/<serial>/codes, using the ticket header from
        // the user service.
        Response<Object> response = gartaBexAPI.network.sendRequest(new GartabexRequest<>(gartaBexAPI.urlHelper.url("/mvno/simcards/" + simSerial + "/codes"),
                "POST", body, false, new GartabexRequest.Header[]{((UserServiceImpl) gartaBexAPI.userService).ticketHeader()}), new Response<>(Object.class));
        // Every non-success response maps to the same error dialog.
        Result result = response.isSuccess() ? Result.SUCCESS : Result.ERROR;
        if (getLifecycleActivity() != null) {
            getLifecycleActivity().runOnUiThread(() -> showDialog(result == Result.SUCCESS ? successDialogTag : errorDialogTag));
        }
    }

    @Override
    public void afterTextChanged(Editable inputText) {
        // Only a validate result of exactly 1 enables the button; any other value disables it.
        int isValid = EmailValidator.validate(inputText.toString());
        if(isValid == 1) {
            requestCodeButton.setEnabled(true);
        } else {
            requestCodeButton.setEnabled(false);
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
        // Tags are compared ignoring case, and unknown tags fall through to the base class.
        if(errorDialogTag.equalsIgnoreCase(dialogTag)){
            // Id 1000 ties this dialog to the handlers below. onNegativeClicked dismisses it, and
            // onPositiveOrNeutralClicked opens the FAQ page from the web_link_faq flag.
            fragment = GartaBexCustomDialogFragment.newInstance(1000, getString(R.string.error_email_unavailable), getString(R.string.error_title), getString(R.string.btn_ok), getString(R.string.button_faq));
            return fragment;
        } else if(informationDialogTag.equalsIgnoreCase(dialogTag)){
            // If there is no user service or current user, the dialog opens with an empty body.
            StringBuffer buffer = new StringBuffer();
            UserService userService = gartaBexAPI.userService;
            if (userService != null && ((UserServiceImpl) userService).currentUser != null) {
                User user = ((UserServiceImpl) userService).currentUser;
                buffer.append("Username: ").append(user.getUserId()).append("\n");

                // Lists only TPTN and EMAIL contact methods, in the persona's order, one line
                // each.
                for (ContactMethod contactMethod : user.getCurrentPersona().getContactMethods()) {
                    if (ContactMethod.ContactMethodType.TPTN == contactMethod.getContactMethodType()) {
                        buffer.append("TPTN: ").append(contactMethod.getAddress()).append("\n");
                    } else if (ContactMethod.ContactMethodType.EMAIL == contactMethod.getContactMethodType()) {
                        buffer.append("Email: ").append(contactMethod.getAddress()).append("\n");
                    }
                }

                buffer.append("Registered Country: ").append(user.getCountry()).append("\n");

                buffer.append("App Version: ").append(AppConfig.getVersionName(gartaBexAPI.context)).append("\n");
                buffer.append("Build: ").append(AppConfig.getAppVersionCode(gartaBexAPI.context)).append("\n");
            }

            fragment = GartaBexCustomDialogFragment.newInstance(1001, buffer.toString(), getString(R.string.title_support_information), getString(R.string.button_close));
            return fragment;

        } else if(successDialogTag.equalsIgnoreCase(dialogTag)){
            // Id 1002: confirming this dialog also finishes the host activity.
            fragment = GartaBexCustomDialogFragment.newInstance(1002, getString(R.string.npgo_resend_dialog_body), getString(R.string.npgo_resend_dialog_title), getString(R.string.btn_ok));
            return fragment;
        } else {
            return super.onCreateDialog(dialogTag);
        }
    }

    @Override
    public void onNegativeClicked(GartaBexCustomDialogFragment dialog, int which) {
        // The error dialog is dismissed by its fixed tag; any other dialog is dismissed by its own
        // tag.
        if(1000 == which) {
            dismissDialog(errorDialogTag);
        } else {
            dismissDialog(dialog.getTag());
        }
    }

    @Override
    public void onPositiveOrNeutralClicked(GartaBexCustomDialogFragment dialog, int which) {
        // The FAQ page opens over the error dialog without dismissing it. The URL is read from the
        // remote config key web_link_faq.
        if (1000 == which) {
            Intent intent;
            intent = new Intent(getLifecycleActivity(), WebActivity.class);
            intent.putExtra(WebActivity.EXTRA_WEB_URL, ((FirebaseConfigServiceImpl) gartaBexAPI.firebaseConfigService).getStringValue("web_link_faq"));
            startActivity(intent);
        } else if(1001 == which) {
            dismissDialog(informationDialogTag);
        } else if(1002 == which) {
            // Confirming success dismisses the dialog and closes the host activity, which ends the
            // flow.
            dismissDialog(successDialogTag);
            getLifecycleActivity().finish();
        } else {
            dismissDialog(dialog.getTag());
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_request_code:
                BaseFragment.hideKeyboard(getLifecycleActivity(), v);
                // The address is read on the UI thread and captured by the lambda below, so edits
                // made after the tap do not change the request.
                String emailAddress = emailEditText.getText().toString();
                HashMap<String, String> analyticsParams = new HashMap<>();

                // Add params
                if (getLifecycleActivity() != null) {
                    TelephonyManager simManager = (TelephonyManager) getLifecycleActivity().getSystemService(Context.TELEPHONY_SERVICE);
                    if (simManager != null) {
                        int simState = simManager.getSimState();
                        String simStateString = IronSource.getSimStateName(simState);
                        analyticsParams.put("simstatus", simStateString);
                        analyticsParams.put("email", emailAddress);
                        IronSource.addOperators(getLifecycleActivity(), analyticsParams);
                    }
                }

                // Send analytics event
                gartaBexAPI.getNpAnalyticsManager().analyticsWrapper.sendEvent("mvnoRequestCodeTap", analyticsParams);
                ((UserServiceImpl) gartaBexAPI.userService).executorService.execute(() -> requestCode(emailAddress));

                break;
            case R.id.textview_review_link:
                // The support link shows the user and app details dialog.
                showDialog(informationDialogTag);
                break;
            default:
                break;
        }
    }
}
