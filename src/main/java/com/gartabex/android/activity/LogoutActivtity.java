/*
 * Hosts LogOutFragment in a screen where a back press navigates up to the declared parent activity
 * with a closing slide animation, instead of simply finishing.
 */
package com.gartabex.android.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NavUtils;

import com.gartabex.android.fragment.LogOutFragment;

import me.gartabex.smsfreetext.phonecalls.R;

public class LogoutActivtity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		injectDependencies();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logout);
		// The fragment is added under its TAG into root_layout, which must exist in
		// activity_logout.
		addFragment(R.id.root_layout, new LogOutFragment(), LogOutFragment.TAG);
	}

	/**
	 * Navigates up to the parent activity with a closing animation.
	 */
	@Override
	public void onBackPressed() {
		Intent upIntent = NavUtils.getParentActivityIntent(this);
		navigateUpTo(upIntent);
		overridePendingTransition(R.anim.slide_in_close, R.anim.slide_out_close);
	}
}
