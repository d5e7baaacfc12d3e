/*
 * Hosts the sign-up screen: a single RegisterFragment in the fragment container under a flat
 * action bar with a custom background. When the intent says it was opened from a push, it sends a
 * "localNotificationSignupTap" analytics event and passes that flag on to the fragment. Each
 * creation also cancels the scheduled sign-up reminder. Pressing Home closes the screen with a
 * slide-out animation.
 */
package com.gartabex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;
import com.gartabex.android.fragment.BaseFragment;
import lib.core.platform.notification.SignupNotificationCanceller;

import com.gartabex.android.analytics.NPAnalyticsWrapperImpl;
import com.gartabex.android.fragment.RegisterFragment;

import me.gartabex.smsfreetext.phonecalls.R;

public class RegisterActivity extends BaseAuthenticationActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
      setAppTheme();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
        // Starts false, so a null intent or a missing extra builds the fragment as an ordinary
        // sign-up.
        boolean isFromPush = false;
        Intent intent = getIntent();
        if (intent != null) {
            isFromPush = intent.getBooleanExtra("com.gogii.gartabex.IS_FROM_PUSH", false);
            if (isFromPush) {
                NPAnalyticsWrapperImpl analyticsManager = gartaBexAPI.getNpAnalyticsManager().analyticsWrapper;
                analyticsManager.sendEvent("localNotificationSignupTap", null);
            }
		}
		// The added fragment is cast to BaseFragment and kept in currentFragment; the tag string
		// lets the same fragment be found again by tag.
		currentFragment = (BaseFragment) addFragment(R.id.layout_fragment_container,
                RegisterFragment.Companion.newInstance(isFromPush),
		                                                        "com.gartabex.android.activity.FRAGMENT_TAG_REGISTER");
		setupActionBar(false, true);
        // Styling is wrapped so that any exception, such as a null from getSupportActionBar, is
        // only printed and the rest of onCreate still runs.
        try {
			getSupportActionBar().setElevation(0);
			getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.action_bar_background));
		} catch (Exception e) {
			e.printStackTrace();
		}
      // cancel the sign-up notification
      SignupNotificationCanceller canceller = gartaBexAPI.signupNotificationCanceller;
      // Runs on every onCreate, so the stored reminder is cancelled as soon as this screen is
      // created, whatever route led here.
      canceller.scheduler.cancel(canceller.reminder);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
      
		final int itemId = item.getItemId();
		// overridePendingTransition must come right after finish() for the closing animation to
		// apply. The item still goes to super afterwards, so the base class also sees it.
		if (itemId == android.R.id.home) {
			finish();
			this.overridePendingTransition(R.anim.slide_in_close, R.anim.slide_out_close);
		}

       return super.onOptionsItemSelected(item);
	}
    
}
