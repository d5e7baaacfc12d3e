/*
 * Hosts the support screen: it applies the app theme, inflates the support layout and puts a
 * SupportFragment in the fragment container if one is needed. Leaving the screen with either the
 * back key or the action bar home button plays the closing slide animation.
 */
package com.gartabex.android.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.gartabex.android.R;
import com.gartabex.android.fragment.SupportFragment;

/**
 * The Activity containing our {@link com.gartabex.android.fragment.SupportFragment}.
 */
public class SupportActivity extends BaseActivity {




	private static final String fragmentTag =
	        SupportActivity.class.getPackage() + ".FRAGMENT_TAG_SUPPORT";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setAppTheme();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support);
		addFragmentIfNeeded(R.id.fragment_container, SupportFragment.newInstance(), fragmentTag);
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_close, R.anim.slide_out_close);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
            // Uses finish() instead of the back path. The transition call must come after finish
            // so that it replaces the default exit animation.
            finish();
			overridePendingTransition(R.anim.slide_in_close, R.anim.slide_out_close);
            return true;

		}
        return super.onOptionsItemSelected(item);
    }

}
