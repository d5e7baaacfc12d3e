package com.gartabex.android.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the web page of the EXTRA_WEB_URL extra in the app.
 */
public class WebActivity extends BaseActivity {

    public static final String EXTRA_WEB_URL = "com.gartabex.android.activity.WebActivity.EXTRA_WEB_URL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAppTheme();
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_WEB_URL));
    }
}
