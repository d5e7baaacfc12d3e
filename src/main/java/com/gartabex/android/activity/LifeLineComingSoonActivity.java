/*
 * Offers two buttons: one opens the LifeLine offers link, read from the Firebase config service,
 * in a viewer, and the other opens the dialer with a fixed support number. Either button then
 * finishes the activity. The finish override sets RESULT_OK first, so the caller receives OK
 * whenever finish is called. onCreate also sends a "ComingSoon" screen-view beacon and sets the
 * action bar title from a string resource.
 */
package com.gartabex.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.app.NavUtils;
import androidx.appcompat.app.ActionBar;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gartabex.android.R;
import com.gartabex.util.Logger;

import java.util.HashMap;

/*
    LifeLine screen offering a link to the LifeLine offers page and a call to support.
 */
public class LifeLineComingSoonActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = LifeLineComingSoonActivity.class.getSimpleName();

    private View actionBarCustomView;
    /**
     * ACTION_DIAL with this tel URI opens the dialer with the number filled in, but the call is
     * not placed.
     */
    private String callSupportURI = "tel://18005550100";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_line_coming_soon);
        bindUiElements();
        setActionBar();

        // Screen-view beacon tagged with the screen name "ComingSoon".
        HashMap<String, String> beaconsParams = new HashMap<String, String>();
        beaconsParams.put("screenname", "ComingSoon");
        gartaBexAPI.getNpAnalyticsManager().getNpAnalyticsWrapper().sendEvent("screenview", beaconsParams);
    }

    /**
     * Both buttons use this activity as listener, and onClick tells them apart by id.
     */
    private void bindUiElements() {

        Button viewOffers = (Button) findViewById(R.id.life_line_view_offers);
        Button noThanksOffers = (Button) findViewById(R.id.life_line_contact_us);

        noThanksOffers.setOnClickListener(this);
        viewOffers.setOnClickListener(this);
    }

    private void setActionBar() {
        setupActionBar(true, true);
        // show custom actionbar

        ActionBar actionBar = getSupportActionBar();
        ActionBar.LayoutParams actionbarParam = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        View customActionBarView = getLayoutInflater().inflate(R.layout.actionbar_custom, null);
        actionBarCustomView = customActionBarView;
        actionBar.setCustomView(actionBarCustomView, actionbarParam);
        actionBar.setDisplayShowCustomEnabled(true);

        setActionBarTexts(actionBarCustomView, getString(R.string.life_line_coming_soon_title));

        actionBarCustomView.findViewById(R.id.action_bar_extended_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent upIntent = NavUtils.getParentActivityIntent(LifeLineComingSoonActivity.this);
                NavUtils.navigateUpTo(LifeLineComingSoonActivity.this, upIntent);
                LifeLineComingSoonActivity.this.overridePendingTransition(R.anim.slide_in_close, R.anim.slide_out_close);
            }
        });
    }

    private void setActionBarTexts(View view, String s) {
        TextView actionBarTitle = (TextView) view.findViewById(R.id.actionbar_title);
        actionBarTitle.setText(s);
    }


    /**
     * setResult comes before super.finish so that RESULT_OK is the result delivered on every call
     * to finish, including both button paths.
     */
    @Override
    public void finish() {
        setResult(RESULT_OK);

        super.finish();
    }

    @Override
    public void onClick(View v) {
        // One empty intent receives its action and data in the matching case; other ids leave it
        // unused.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.life_line_view_offers: {
                intent.setAction(Intent.ACTION_VIEW);
                // The offers link is read from the Firebase config service at click time.
                intent.setData(Uri.parse(gartaBexAPI.getFirebaseConfigService().getLifeLineOffersLink()));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
                // finish runs whether or not the viewer started, so the screen closes in both
                // cases.
                finish();
                break;
            }
            case R.id.life_line_contact_us: {
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(callSupportURI));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
                // As with the offers button, the screen closes even if no dialer could be opened.
                finish();
                break;
            }

        }

    }
}
