package com.gartabex.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import me.gartabex.smsfreetext.phonecalls.R;

/**
 * Shows a web page in the app: the address in EXTRA_WEB_URL, the title from the string resource
 * in EXTRA_TITLE. Without an address it closes.
 */
public class WebActivity extends BaseActivity {

    public static final String EXTRA_TITLE = "com.gartabex.android.activity.WebActivity.EXTRA_TITLE";
    public static final String EXTRA_WEB_URL = "com.gartabex.android.activity.WebActivity.EXTRA_WEB_URL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAppTheme();
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(EXTRA_WEB_URL);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_web);
        WebView webView = findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient());
        int title = getIntent().getIntExtra(EXTRA_TITLE, 0);
        if (title != 0) {
            setTitle(title);
        }
        setupActionBar(true, false);
        webView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
