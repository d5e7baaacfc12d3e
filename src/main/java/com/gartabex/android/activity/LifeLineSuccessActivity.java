/*
 * Shows the confirmation screen after a lifeline submission. It reads the submission ID passed in
 * the starting intent, prints it in a sentence and logs a screen-view analytics event. The action
 * bar uses the shared custom layout, whose back control navigates up to the parent activity.
 */
package com.gartabex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.core.app.NavUtils;
import androidx.appcompat.app.ActionBar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.gartabex.android.R;

import java.util.HashMap;

public class LifeLineSuccessActivity extends BaseActivity {

    /**
     * Intent extra key under which callers pass the submission ID shown on this screen.
     */
    public static final String CUSTOMER_ID = "LifeLineSuccessActivity.CUSTOMER_ID";
    private static final String customString = "Your submission ID is ";

    private View actionBarCustomView;

    private String submissionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_life_line_congrats);

        if (getIntent() != null) {
            // Read before bindUiElements, which needs the ID to build its sentence.
            submissionId = getIntent().getStringExtra(CUSTOMER_ID);
        }

        bindUiElements();
        setActionBar();

        // set beacons screenview
        HashMap<String, String> beaconsParams = new HashMap<>();
        // Reports a "screenview" event named "SuccessEndCard" through the analytics wrapper each
        // time the screen is created.
        beaconsParams.put("screenname", "SuccessEndCard");
        gartaBexAPI.getNpAnalyticsManager().getNpAnalyticsWrapper().sendEvent("screenview", beaconsParams);
    }

    private void bindUiElements() {
        TextView submissionIdTextView = (TextView) findViewById(R.id.submission_id_textView);
        // Joins the prefix, the ID and a full stop, so an ID of "A12" gives "Your submission ID is
        // A12.".
        String finalText = customString.concat(submissionId).concat(".");
        submissionIdTextView.setText(finalText);
    }

    private void setActionBar() {
        // setup the action bar
        setupActionBar(true, true);
        final ActionBar actionBar = getSupportActionBar();
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        View customActionBarView = getLayoutInflater().inflate(R.layout.actionbar_custom, null);
        actionBarCustomView = customActionBarView;
        actionBar.setCustomView(actionBarCustomView, lp);
        actionBar.setDisplayShowCustomEnabled(true);
        setActionBarTexts(actionBarCustomView,"Congratulations!");

        // Builds the parent activity's intent, navigates up to it and plays the closing slide
        // animation.
        customActionBarView.findViewById(R.id.action_bar_extended_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = NavUtils.getParentActivityIntent(LifeLineSuccessActivity.this);
                NavUtils.navigateUpTo(LifeLineSuccessActivity.this, intent);
                overridePendingTransition(R.anim.slide_in_close, R.anim.slide_out_close);
            }
        });
    }

    private void setActionBarTexts(View customView, String titleString) {
        TextView title = (TextView) customView.findViewById(R.id.actionbar_title);
        title.setText(titleString);
    }
}
