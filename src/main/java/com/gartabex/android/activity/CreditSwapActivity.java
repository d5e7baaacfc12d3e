package com.gartabex.android.activity;

import android.os.Bundle;

import com.gartabex.android.R;

/**
 * The credit-swap screen that "remove ads" opens.
 */
public class CreditSwapActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAppTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_swap);
        setupActionBar(true, false);
        setTitle(R.string.credit_swap_title);
    }
}
