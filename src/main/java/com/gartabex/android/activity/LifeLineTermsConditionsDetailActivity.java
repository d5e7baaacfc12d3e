/*
 * Displays static terms and conditions from a layout under a custom action bar titled "Terms &
 * Conditions". The action bar's back control builds the parent activity's intent, navigates up to
 * it and plays the closing slide animation. The screen has no other behaviour.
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

public class LifeLineTermsConditionsDetailActivity extends BaseActivity {

    private View actionBarCustomView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_life_line_terms_conditions_detail);

        setActionBar();

    }

    /**
     * Replaces the standard title with the inflated custom layout, placed right and centred
     * vertically, and sets its title text.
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
        setActionBarTexts(customActionBarView,"Terms & Conditions");

        customActionBarView.findViewById(R.id.action_bar_extended_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = NavUtils.getParentActivityIntent(LifeLineTermsConditionsDetailActivity.this);
                NavUtils.navigateUpTo(LifeLineTermsConditionsDetailActivity.this, intent);
                overridePendingTransition(R.anim.slide_in_close, R.anim.slide_out_close);
            }
        });
    }

    /**
     * Expects the custom view to contain a TextView with the actionbar_title id.
     */
    private void setActionBarTexts(View customView, String titleString) {
        TextView title = (TextView) customView.findViewById(R.id.actionbar_title);
        title.setText(titleString);
    }
}
