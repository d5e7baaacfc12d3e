/*
 * Lets the user send feedback. onCreateView builds the form, prefills the sender address from the
 * attribute sender, wires the send button and bug-report switch to this fragment, and sets up a
 * custom action bar. onClick trims the address, sends it with the body and the bug flag through
 * Appboy's submitFeedback, and turns a failure into a specific status using the validator result
 * and the body. The switch keeps isBugReport current for the next send. Dialogs are created by tag
 * and told apart by id when their buttons are pressed.
 */
package com.gartabex.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.core.app.NavUtils;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.appboy.Appboy;
import com.gartabex.android.R;
import com.gartabex.android.activity.BaseActivity;
import com.gartabex.android.activity.WebActivity;
import com.gartabex.data.ContactMethod;
import com.gartabex.data.User;
import com.gartabex.util.Util;
import com.app.validation.EmailValidator;

/**
 * Fragment for sending feedback
 */
public class ComposeEmailFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Outcomes of one send attempt. onClick picks exactly one of these, then shows the matching
     * toast.
     */
    enum Result {
        SUCCESS,
        MISSING_EMAIL,
        INVALID_EMAIL,
        MISSING_BODY,
        UNKNOWN
    }

    /**
     * Package.toString() gives "package " plus the name, so keys read like "package
     * com.gartabex.android.fragment.ARG_TITLE". They only need to be unique, since only this class
     * reads them.
     */
    private static final String PACKAGE = ComposeEmailFragment.class.getPackage().toString();
    /**
     * Bundle keys written by newInstance, built on PACKAGE so they do not clash with other
     * argument keys.
     */
    private static final String ARG_TITLE = PACKAGE + ".ARG_TITLE";
    private static final String ARG_TO_EMAIL = PACKAGE + ".ARG_TO_EMAIL";
    /**
     * onActivityResult finishes the host activity only for results carrying this request code.
     */
    private static final int REQUEST_CODE_SEND_EMAIL = 100;

    /**
     * Ids given to each dialog and passed back to the button callbacks, which use them to tell the
     * two dialogs apart.
     */
    private static final int DIALOG_ID_ERROR = 1000;
    private static final int DIALOG_ID_INFORMATION = 1001;

    /**
     * Tags that onCreateDialog matches, ignoring case, to decide which dialog to build, and that
     * dismissDialog uses to close it.
     */
    private static final String DIALOG_TAG_ERROR = PACKAGE + ".DIALOG_TAG_ERROR";
    private static final String DIALOG_TAG_INFORMATION = PACKAGE + ".DIALOG_TAG_INFORMATION";

    /**
     * Assigned in onCreateView; onClick still checks them for null before reading their text.
     */
    private EditText emailFrom;
    private EditText body;

    /**
     * Mirrors the bug-report switch and is passed to submitFeedback. It starts false, and
     * resetting the switch after a send also resets it through onCheckedChanged.
     */
    boolean isBugReport;
    /**
     * Result of the most recent submitFeedback call; a true value alone makes the attempt count as
     * a success.
     */
    boolean isSent;

    SwitchCompat chkIsBug;

    /**
     * Create a new instance of this fragment.
     *
     * @param actionBarTitle title string resource id
     * @param toEmail        optional String
     * @return new ComposeEmailFragment
     */
    public static ComposeEmailFragment newInstance(int actionBarTitle, String toEmail) {
        // Arguments go in a Bundle rather than a constructor, so the framework can rebuild the
        // fragment with them through its no-argument constructor.
        ComposeEmailFragment fragment = new ComposeEmailFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TITLE, actionBarTitle);
        args.putString(ARG_TO_EMAIL, toEmail);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout is not attached to the container here and the
        // framework adds the returned view itself.
        View root = inflater.inflate(R.layout.fragment_compose_email, null);

        emailFrom = (EditText) root.findViewById(R.id.edittext_email_from);
        body = (EditText) root.findViewById(R.id.edittext_body);

        // The attribute sender is set up first, and then its verified email prefills the sender
        // field, so a known user only has to type the message.
        gartaBexAPI.getAppBoyAttributeSender().setPhoneOrEmailAppboyAttribute();
        emailFrom.setText(gartaBexAPI.getAppBoyAttributeSender().getmEmailVerified());

        // Puts the cursor in the message field, since the sender field is usually already filled.
        body.requestFocus();

        TextView supportInformationLink = (TextView) root.findViewById(R.id.textview_review_link);
        supportInformationLink.setText(Html.fromHtml(getString(R.string.text_support_review)));
        // Tapping the review link opens the support information dialog, whose text comes from
        // getSupportInformation.
        supportInformationLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DIALOG_TAG_INFORMATION);
            }
        });

        Button btn_send_email = (Button) root.findViewById(R.id.button_send_email);
        btn_send_email.setOnClickListener(this);

        chkIsBug = (SwitchCompat) root.findViewById(R.id.send_bug_report);
        chkIsBug.setOnCheckedChangeListener(this);

        setActionBar();

        return root;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.button_send_email) {
            //close keyboard
            hideKeyboard(getActivity(), v);

            String emailAddress = null;
            if(emailFrom != null && emailFrom.getText() != null) {
                emailAddress = emailFrom.getText().toString().trim();
            }
            // The address is validated before sending, but the result is only used to explain a
            // failed send.
            int emailValidation = EmailValidator.validate(emailAddress);

            String emailBody = null;
            if(body != null && body.getText() != null) {
                emailBody = body.getText().toString();
            }

            // The feedback is always submitted, even when validation or the body check would fail;
            // the checks below only choose the message shown after a failure.
            isSent = Appboy.getInstance(getActivity()).submitFeedback(emailAddress, emailBody, isBugReport);

            Result status;
            // A true send result wins. Otherwise validator code 9 maps to MISSING_EMAIL and code 5
            // to INVALID_EMAIL, then an empty body to MISSING_BODY, and anything else to UNKNOWN.
            if(isSent) {
                status = Result.SUCCESS;
            } else if(emailValidation == 9) {
                status = Result.MISSING_EMAIL;
            } else if(emailValidation == 5) {
                status = Result.INVALID_EMAIL;
            } else if(Util.isEmpty(emailBody)) {
                status = Result.MISSING_BODY;
            } else {
                status = Result.UNKNOWN;
            }

            Toast toast;
            switch (status) {
                case SUCCESS:
                    toast = Toast.makeText(getActivity(), R.string.feedback_sent, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // Clears the form before finishing. Unchecking the switch also runs
                    // onCheckedChanged, which resets isBugReport to false.
                    body.setText("");
                    chkIsBug.setChecked(false);
                    getActivity().finish(); //finish out this activity/fragment
                    break;
                case MISSING_EMAIL:
                    toast = Toast.makeText(getActivity(), R.string.feedback_error_missing_email, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                case INVALID_EMAIL:
                    toast = Toast.makeText(getActivity(), R.string.feedback_error_invalid_email, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                case MISSING_BODY:
                    toast = Toast.makeText(getActivity(), R.string.feedback_error_missing_body, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                case UNKNOWN:
                    toast = Toast.makeText(getActivity(), R.string.feedback_error, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        buttonView.setChecked(isChecked);

        // Only the bug-report switch is handled; other buttons calling in fall through with no
        // effect.
        switch (buttonView.getId()) {
            case R.id.send_bug_report:
                if(isChecked) {
                    isBugReport = true;
                } else {
                    isBugReport = false;
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Upon sending an email, close the activity
        if(requestCode == REQUEST_CODE_SEND_EMAIL) {
            // A null check here, because the fragment may already be detached when the result
            // arrives.
            if(getActivity() != null) {
                getActivity().finish();
            }
        }
        // otherwise, call super
        else {
            // Any other request code goes to the base class unchanged.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void setActionBar() {
        setHasOptionsMenu(false);

        // The host must be a BaseActivity. Any other activity makes this cast throw a
        // ClassCastException when the view is created.
        AppCompatActivity actionBarActivity = (AppCompatActivity) getActivity();
        ((BaseActivity) actionBarActivity).setupActionBar(true, true);

        ActionBar actionBar = actionBarActivity.getSupportActionBar();
        // inflate a custom action bar that displays the title
        View customView = LayoutInflater.from(actionBarActivity).inflate(R.layout.actionbar_custom_single_line, null);
        //show the given custom action bar view
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // The custom view is set and then shown in place of the built-in title, which is hidden,
        // so only the custom title text appears.
        actionBar.setCustomView(customView, lp);
        TextView textView = (TextView) customView.findViewById(R.id.actionbar_title);
        textView.setText(R.string.app_name);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setElevation(0);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the title navigates up to the parent activity declared for the host,
                // then plays the back transition.
                Intent intent = NavUtils.getParentActivityIntent(getActivity());
                NavUtils.navigateUpTo(getActivity(), intent);
                doBackTransition(getActivity());
            }
        });
    }

    @Override
    protected DialogFragment onCreateDialog(String tag) {
        DialogFragment ret;
        if(DIALOG_TAG_ERROR.equalsIgnoreCase(tag)) {
            // The error dialog has two buttons; the callbacks below send the positive or neutral
            // press to the FAQ page and the negative press to dismiss.
            ret = GartaBexCustomDialogFragment.newInstance(DIALOG_ID_ERROR, getString(R.string.error_email_unavailable), getString(R.string.error_title), getString(R.string.btn_ok), getString(R.string.button_faq));
        } else if(DIALOG_TAG_INFORMATION.equalsIgnoreCase(tag)) {
            // The information dialog has only a close button, so only the positive or neutral
            // callback needs to handle it.
            ret = GartaBexCustomDialogFragment.newInstance(DIALOG_ID_INFORMATION, getSupportInformation(), getString(R.string.title_support_information), getString(R.string.button_close));
        } else {
            // Unknown tags go to the base class, which may build its own dialogs.
            ret = super.onCreateDialog(tag);
        }

        return ret;
    }

    @Override
    public void onPositiveOrNeutralClicked(GartaBexCustomDialogFragment gartaBexCustomDialogFragment, int dialogId) {
        if(DIALOG_ID_ERROR == dialogId) {
            // Take user to FAQ
            Intent intent = new Intent(getActivity(), WebActivity.class);
            // The FAQ address is read from the config service each time the button is pressed,
            // then opened in WebActivity.
            intent.putExtra(WebActivity.EXTRA_WEB_URL, gartaBexAPI.getFirebaseConfigService().getWebLinkFaq());
            startActivity(intent);
        } else if(DIALOG_ID_INFORMATION == dialogId) {
            dismissDialog(DIALOG_TAG_INFORMATION);
        } else {
            // Ids this fragment does not own go to the base class, and the same happens for
            // negative presses below.
            super.onPositiveOrNeutralClicked(gartaBexCustomDialogFragment, dialogId);
        }
    }

    @Override
    public void onNegativeClicked(GartaBexCustomDialogFragment gartaBexCustomDialogFragment, int dialogId) {
        if(DIALOG_ID_ERROR == dialogId) {
            dismissDialog(DIALOG_TAG_ERROR);
        } else {
            super.onNegativeClicked(gartaBexCustomDialogFragment, dialogId);
        }
    }

    private String getSupportInformation() {
        // Builds the plain text for the information dialog. It returns an empty string when the
        // user service or logged-in user is missing, so the dialog then has no body.
        StringBuffer sb = new StringBuffer();

        // NULL CHECK
        if (gartaBexAPI.getUserService() != null && gartaBexAPI.getUserService().getLoggedInUser() != null) {
            // grab user
            User currentUser = gartaBexAPI.getUserService().getLoggedInUser();

            // add username to the support information
            sb.append("Username: ").append(currentUser.getUserId()).append("\n");
            for (ContactMethod contactMethod : currentUser.getCurrentPersona().getContactMethods()) {
                if (ContactMethod.ContactMethodType.TPTN == contactMethod.getContactMethodType()) {
                    sb.append("TPTN: ").append(contactMethod.getAddress()).append("\n");
                } else if (ContactMethod.ContactMethodType.EMAIL == contactMethod.getContactMethodType()) {
                    sb.append("Email: ").append(contactMethod.getAddress()).append("\n");
                }
            }
            // The country, version name and version code lines follow the contact lines, each
            // ending in a newline.
            sb.append("Registered Country: ").append(currentUser.getCountry()).append("\n");
            sb.append("App Version: ").append(gartaBexAPI.getDeviceConfiguration().getVersionName()).append("\n");
            sb.append("Build: ").append(gartaBexAPI.getDeviceConfiguration().getVersionCode()).append("\n");
        }

        return sb.toString();
    }
}
