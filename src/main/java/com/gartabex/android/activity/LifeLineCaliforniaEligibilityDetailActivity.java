/*
 * Shows California LifeLine eligibility details as six rows, each of which opens a web page in an
 * external viewer. onCreate binds the rows, builds the custom action bar, makes this activity the
 * click listener for every row and sends a "screenview" analytics beacon. onClick maps the clicked
 * row's id to a URL and starts an ACTION_VIEW intent, logging any failure. onStart and onStop
 * begin and end a Firebase app-indexing view action for the screen.
 */
package com.gartabex.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.app.NavUtils;
import androidx.appcompat.app.ActionBar;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;
import com.gartabex.android.R;
import com.gartabex.util.Logger;

import java.util.HashMap;

public class LifeLineCaliforniaEligibilityDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = LifeLineCaliforniaEligibilityDetailActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_line_california_detail);
        // bindUiElements has to run before setClickListeners, which attaches listeners to the
        // fields it fills.
        bindUiElements();
        setActionBar();
        setClickListeners();

        // Screen-view beacon tagged with the screen name "EligibilityDetails".
        java.util.HashMap<String, String> beaconsParams = new java.util.HashMap<String, String>();
        beaconsParams.put("screenname", "EligibilityDetails");
        gartaBexAPI.getNpAnalyticsManager().getNpAnalyticsWrapper().sendEvent("screenview", beaconsParams);
    }

    /**
     * All six rows share this activity as listener, so onClick tells them apart by view id.
     */
    private void setClickListeners() {
        guideLines.setOnClickListener(this);
        lifeLineFaq.setOnClickListener(this);
        completeRenew.setOnClickListener(this);
        contactPage.setOnClickListener(this);
        sampleForms.setOnClickListener(this);
        californiaEnrollmentLimitations.setOnClickListener(this);
    }

    /**
     * These are filled in bindUiElements and are null until then.
     */
    private LinearLayout guideLines;
    private LinearLayout lifeLineFaq;
    private LinearLayout completeRenew;
    private LinearLayout contactPage;
    private LinearLayout sampleForms;
    private LinearLayout californiaEnrollmentLimitations;


    private void bindUiElements() {

        guideLines = (LinearLayout) findViewById(R.id.california_guidelines);

        lifeLineFaq = (LinearLayout) findViewById(R.id.life_line_faq);

        completeRenew = (LinearLayout) findViewById(R.id.complete_renew_life_line);

        contactPage = (LinearLayout) findViewById(R.id.contact_page);

        sampleForms = (LinearLayout) findViewById(R.id.sample_forms);

        californiaEnrollmentLimitations = (LinearLayout) findViewById(R.id.california_enrollment_limitations);

    }

    private View actionBarCustomView;

    /**
     * Same custom action bar setup as the wizard, but with a fixed title.
     */
    private void setActionBar() {
        setupActionBar(true, true);
        // show custom actionbar

        ActionBar actionBar = getSupportActionBar();
        ActionBar.LayoutParams actionbarParam = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        View customActionBarView = getLayoutInflater().inflate(R.layout.actionbar_custom, null);
        actionBarCustomView = customActionBarView;
        actionBar.setCustomView(actionBarCustomView, actionbarParam);
        actionBar.setDisplayShowCustomEnabled(true);

        setActionBarTexts(actionBarCustomView, "Apply for LifeLine");

        // The custom back button navigates up to the declared parent activity and plays the
        // closing slide animations.
        actionBarCustomView.findViewById(R.id.action_bar_extended_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent upIntent = NavUtils.getParentActivityIntent(LifeLineCaliforniaEligibilityDetailActivity.this);
                NavUtils.navigateUpTo(LifeLineCaliforniaEligibilityDetailActivity.this, upIntent);
                LifeLineCaliforniaEligibilityDetailActivity.this.overridePendingTransition(R.anim.slide_in_close, R.anim.slide_out_close);
            }
        });
    }

    private void setActionBarTexts(View view, String s) {
        TextView actionBarTitle = (TextView) view.findViewById(R.id.actionbar_title);
        actionBarTitle.setText(s);
    }


    @Override
    public void onClick(View v) {
        // Stays null for an id that has no case, and then nothing is started.
        Intent webview = null;
        switch (v.getId()) {
            case R.id.california_guidelines: {
                webview = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.californialifeline.com/en/"));

                break;
            }
            case R.id.life_line_faq: {
                webview = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.californialifeline.com/en/faq"));
                break;
            }
            case R.id.complete_renew_life_line: {
                webview = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.californialifeline.com/en/login"));
                break;
            }
            case R.id.contact_page: {
                webview = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.californialifeline.com/en/contact"));
                break;
            }
            case R.id.sample_forms: {
                webview = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.californialifeline.com/en/sample_forms"));
                break;
            }
            // Because this is the last case, the switch ends here without a break.
            case R.id.california_enrollment_limitations:{
                webview = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.truconnect.com/trutext/california/portfreeze"));
            }
        }

        if (webview != null) {
            // Failures, such as no app being able to handle the URL, are logged and the screen
            // stays open.
            try {
                startActivity(webview);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
    }

    /**
     * Builds a fresh view action with this screen's name and URL on each call, so onStart and
     * onStop pass equal but separate objects.
     */
    public Action getIndexApiAction() {
        return Actions.newView("LifeLineCaliforniaEligibilityDetail", "http://[ENTER-YOUR-URL-HERE]");
    }

    @Override
    public void onStart() {
        super.onStart();

        // Begins the indexed view once the activity has started; onStop ends it.
        FirebaseUserActions.getInstance().start(getIndexApiAction());
    }

    @Override
    public void onStop() {
        // Ends the view before the inherited stop runs, the reverse of the order in onStart.
        FirebaseUserActions.getInstance().end(getIndexApiAction());
        super.onStop();
    }



}
