package com.gartabex.android.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.gartabex.android.fragment.GartabexGoSimActivateFragment;

import me.gartabex.smsfreetext.phonecalls.R;

/**
 * Shows the Go SIM activation form (GartabexGoSimActivateFragment), with the activation code of
 * the "ACTIVATION_CODE" extra when there is one; closes with RESULT_OK once the SIM is activated.
 */
public class GartabexGoSimActivateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAppTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gartabex_go_fragment);
        Fragment fragment = new GartabexGoSimActivateFragment();
        fragment.setArguments(getIntent().getExtras());
        addFragmentIfNeeded(R.id.go_fragment_container, fragment, GartabexGoSimActivateFragment.TAG);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
