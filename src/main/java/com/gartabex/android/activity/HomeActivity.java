package com.gartabex.android.activity;

import android.os.Bundle;

import com.gartabex.android.R;

/**
 * The home screen of a signed-in user.
 */
public class HomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
    }
}
