/*
 * Shows the current lifeline submission status on a screen that stays hidden behind a progress bar
 * until data arrives. onCreate binds the views, registers this activity as the service's status
 * listener and asks for the status. The service then calls onLifeStatusReceived, which requests
 * the latest status, and onLatestLifeLineStatusObtained fills the screen through setData. A null
 * status or a fetch failure shows a generic error toast and closes the screen. The listener is
 * removed in onDestroy, so no callbacks reach the activity after it is destroyed.
 */
package com.gartabex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.core.app.NavUtils;
import androidx.appcompat.app.ActionBar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gartabex.android.R;
import com.gartabex.messaging.impl.LifeLineStatusListener;
import com.gartabex.network.responses.GetLifeLineStatusResponse;
import com.gartabex.util.Logger;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LifeLineStatusActivity extends BaseActivity implements LifeLineStatusListener {

    private static String TAG = LifeLineStatusActivity.class.getSimpleName();

    private TextView statusSubmissionIdTextView;
    private TextView statusValueTextView;
    private TextView statusLastUpdatedTextView;
    private TextView reviewNotesTextView;
    private TextView reviewIssuesTextView;
    private TextView reApplyLifeLineTextView;

    private View reApplyLifeLineView;
    private View statusRootView;
    private View actionBarCustomView;

    private ProgressBar progressBar;

    /**
     * Maps lowercased server status codes to display labels. "accepted" and "queued" share one
     * label, and any code missing here leaves the status row hidden in setData.
     */
    private static HashMap<String, String> statusValuesMap = new HashMap<>();
    static {
        statusValuesMap.put("inprocess", "In Process");
        statusValuesMap.put("accepted", "Successful Submission");
        statusValuesMap.put("queued", "Successful Submission");
        statusValuesMap.put("failed", "Submission Failure");
        statusValuesMap.put("rejected", "Rejected Submission");
        statusValuesMap.put("refused", "Submission Refused");
        statusValuesMap.put("denied", "Submission Denied");
        statusValuesMap.put("approved", "Submission Approved");
        statusValuesMap.put("submitted", "Submission Processed");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lifeline_status);

        bindUiElements();

        // Registering before fetching means a callback for this fetch already finds the listener
        // in place.
        gartaBexAPI.getLifeLineService().addLifelineStatusListener(this);

        setActionBar();
        gartaBexAPI.getLifeLineService().fetchLifeLineStatus();

        // The re-apply button text depends on whether a form is already in progress. The row
        // itself stays hidden until setData decides to show it.
        if (gartaBexAPI.getLifeLineService().isFormStarted()) {
            reApplyLifeLineTextView.setText("Resume Application");
        } else {
            reApplyLifeLineTextView.setText("Re-apply for LifeLine");
        }
    }

    /**
     * Replaces the title with the shared custom action bar layout, placed right and centred
     * vertically. Its back control navigates up to the declared parent activity with the closing
     * slide animation.
     */
    private void setActionBar() {
        // setup the action bar
        setupActionBar(true, true);
        final ActionBar actionBar = getSupportActionBar();
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        View customActionBarView = getLayoutInflater().inflate(R.layout.actionbar_custom, null);
        actionBarCustomView = customActionBarView;
        actionBar.setCustomView(customActionBarView, lp);
        actionBar.setDisplayShowCustomEnabled(true);
        setActionBarTexts(customActionBarView,"Submission Status");

        customActionBarView.findViewById(R.id.action_bar_extended_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = NavUtils.getParentActivityIntent(LifeLineStatusActivity.this);
                NavUtils.navigateUpTo(LifeLineStatusActivity.this, intent);
                overridePendingTransition(R.anim.slide_in_close, R.anim.slide_out_close);
            }
        });
    }

    private void setActionBarTexts(View customView, String titleString) {
        TextView title = (TextView) customView.findViewById(R.id.actionbar_title);
        title.setText(titleString);
    }

    /**
     * Looks up every view used later and hides the status content and the re-apply row, so only
     * the progress bar shows until a status arrives.
     */
    private void bindUiElements() {
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        statusRootView = findViewById(R.id.status_view_root_layout);
        statusRootView.setVisibility(View.GONE);
        statusSubmissionIdTextView = (TextView) findViewById(R.id.status_form_id_textview);
        statusValueTextView = (TextView) findViewById(R.id.status_value_textview);
        statusLastUpdatedTextView = (TextView) findViewById(R.id.status_last_updated_textview);

        reviewNotesTextView = (TextView) findViewById(R.id.release_notes_textView);
        reviewIssuesTextView = (TextView) findViewById(R.id.review_issues_textView);

        reApplyLifeLineView = findViewById(R.id.reapply_life_line_linearLayout);
        reApplyLifeLineView.setVisibility(View.GONE);

        reApplyLifeLineTextView = (TextView) findViewById(R.id.detail_eligibility_textView);
    }

    @Override
    public void onLifeStatusReceived() {
        Logger.debug(TAG, "onLifeStatusReceived()");
        gartaBexAPI.getLifeLineService().fetchLatestLifeLineStatus();
    }

    @Override
    public void onLatestLifeLineStatusObtained(GetLifeLineStatusResponse.Status status) {
        Logger.debug(TAG, "onLatestLifeLineStatusObtained, status : " + status);
        // The content replaces the progress bar only for a non-null status, so an empty screen is
        // never shown. A null status is treated as an error and closes the activity.
        if (status != null) {
            progressBar.setVisibility(View.GONE);
            statusRootView.setVisibility(View.VISIBLE);
            setData(status);
        } else {
            Toast.makeText(this, R.string.error_message_generic, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Fills each row from the status and hides a row's parent container when its value is missing,
     * so no empty label is left on screen.
     */
    private void setData(GetLifeLineStatusResponse.Status status) {

        statusSubmissionIdTextView.setText(String.format(Locale.US, "%s", status.getSubmissionId()));

        // Codes are lowercased before the lookup, so "Queued" becomes "queued" and shows
        // "Successful Submission". A null code, or one such as "pending" that is not in the map,
        // gives null and hides the row.
        String statusValue = status.getStatus() != null ? statusValuesMap.get(status.getStatus().toLowerCase()) : null;

        if(TextUtils.isEmpty(statusValue)) {
            ((ViewGroup) statusValueTextView.getParent()).setVisibility(View.GONE);
        } else {
            statusValueTextView.setText(statusValue);
        }

        // The updated date is wrapped in a Date and formatted in the device's default
        // date-and-time style and locale.
        String lastUdpatedTimeAsString = DateFormat.getDateTimeInstance().format(new Date(status.getUpdatedDate()));
        statusLastUpdatedTextView.setText(lastUdpatedTimeAsString);

        String statusNotes = status.getNote();
        if (!TextUtils.isEmpty(statusNotes)) {
            SpannableString s = new SpannableString(status.getNote());
            // The span indents the first line of the note by 90 pixels and later lines by 0.
            if (s.length() > 0) {
                s.setSpan(new LeadingMarginSpan.Standard(90, 0), 0, 1, 0);
                reviewNotesTextView.setText(s);
            }
        } else {
            ((ViewGroup)reviewNotesTextView.getParent()).setVisibility(View.GONE);
        }

        if (status.getErrorPayload() != null) {
            List<GetLifeLineStatusResponse.Error> errorList = status.getErrorPayload().getErrorList();
            if (errorList != null && !errorList.isEmpty()) {
                // Each non-empty error message gets a trailing newline and a bullet with a 15
                // pixel gap, so errors "A" and "B" show as two bulleted lines. Empty messages are
                // skipped; if every message is empty, the text is set to nothing while the row
                // stays visible.
                ArrayList<SpannableString> errorSpannablesString = new ArrayList<>();
                for (GetLifeLineStatusResponse.Error error : errorList) {
                    if (!TextUtils.isEmpty(error.getMessage())) {
                        SpannableString spannableString = new SpannableString(error.getMessage().concat("\n"));
                        spannableString.setSpan(new BulletSpan(15), 0, spannableString.length(), 0);
                        errorSpannablesString.add(spannableString);
                    }
                }

                // toArray fills the presized array, and TextUtils.concat keeps each string's
                // bullet span in the joined text.
                SpannableString[] spannableStrings = new SpannableString[errorSpannablesString.size()];
                spannableStrings = errorSpannablesString.toArray(spannableStrings);
                reviewIssuesTextView.setText(TextUtils.concat(spannableStrings));
            } else {
                ((ViewGroup)reviewIssuesTextView.getParent()).setVisibility(View.GONE);
            }
        } else {
            ((ViewGroup)reviewIssuesTextView.getParent()).setVisibility(View.GONE);
        }

        String statusText = status.getStatus();
        if (!TextUtils.isEmpty(statusText)) {
            // Only failed, refused and rejected submissions, compared without regard to case, show
            // the re-apply row. Every other status, and an empty one, keeps it hidden.
            if (statusText.equalsIgnoreCase("failed")
                    || statusText.equalsIgnoreCase("refused")
                    || statusText.equalsIgnoreCase("rejected")) {
                reApplyLifeLineView.setVisibility(View.VISIBLE);
                reApplyLifeLineView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Finishing after starting the form removes this status screen from the
                        // back stack.
                        startActivity(new Intent(LifeLineStatusActivity.this, LifeLineActivity.class));
                        finish();
                    }
                });
            } else {
                reApplyLifeLineView.setVisibility(View.GONE);
            }
        } else {
            reApplyLifeLineView.setVisibility(View.GONE);
        }
    }

    /**
     * Called when the status request fails; the user sees a generic error and returns to the
     * previous screen.
     */
    @Override
    public void onLifeLineStatusFetchFailure() {
        Logger.debug(TAG, "onLifeLineStatusFetchFailure()");
        Toast.makeText(this, R.string.error_message_generic, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregister the status listener
        gartaBexAPI.getLifeLineService().removeLifelineStatusListener(this);
    }
}
