package com.gartabex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;

import me.gartabex.smsfreetext.phonecalls.R;

/**
 * Phone setup for the Go SIM: the access point (APN) values to enter, and a button to the
 * system's APN settings.
 */
public class ApnSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAppTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apn_settings);
        setupActionBar(true, false);
        findViewById(R.id.btn_apn_settings).setOnClickListener(v -> startActivity(new Intent(Settings.ACTION_APN_SETTINGS)));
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
