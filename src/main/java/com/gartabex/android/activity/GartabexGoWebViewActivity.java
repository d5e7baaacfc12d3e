/*
 * Shows one web page whose address comes from the "com.android.gartabex.GARTABEX_WEB_URL" intent
 * extra, and closes at once when that extra is missing. The page runs in a WebView with JavaScript
 * on but with scripts barred from opening windows by themselves. onCreate wires the chrome and
 * view clients before loading the URL. It then swaps the stock action bar title for a one-line
 * custom view, whose text is a string resource id taken from the same extras.
 */
package com.gartabex.android.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import shared.app.android.activity.GoWebChromeClient;
import shared.app.android.activity.GoTitleClickListener;
import shared.app.android.activity.GoWebViewClient;
import lib.common.util.log.DebugLog;

import me.gartabex.smsfreetext.phonecalls.R;

public class GartabexGoWebViewActivity extends BaseActivity {

    public WebViewClient webViewClient = new GoWebViewClient(this);
    public WebView webView;

    public GartabexGoWebViewActivity() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that it is in force before any view is
        // inflated.
        setAppTheme();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gartabex_go_webview);

        webView = (WebView)findViewById(R.id.gartabex_go_webView);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);

        webView.setWebChromeClient(new GoWebChromeClient(this));
        webView.setWebViewClient(webViewClient);
        // All three must hold: an intent, its extras, and the URL key. If any is missing, the
        // screen has nothing to show.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras()
              .containsKey("com.android.gartabex.GARTABEX_WEB_URL")) {
            String url = getIntent().getExtras().getString("com.android.gartabex.GARTABEX_WEB_URL");
            webView.loadUrl(url);
        } else {
            // no url to show
            finish();
            // finish() does not end onCreate, so without this return the action bar code below
            // would run and read extras that may be null.
            return;
        }

        setupActionBar(true, true);
        final ActionBar ab = getSupportActionBar();
        final LayoutInflater inflater = LayoutInflater.from(this);
        final View customView = inflater.inflate(R.layout.actionbar_custom_single_line, null);
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int alignmentParam = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        DebugLog.applyActionBarLayout(width, height, alignmentParam, ab, customView);
        ab.setElevation(0);
        TextView titleView = (TextView) customView.findViewById(R.id.actionbar_title);
        // Extras are non-null here because the branch above returned otherwise; if the title extra
        // is absent, getInt falls back to R.string.gartabex_go, so the title reads that string.
        String title = getString(getIntent().getExtras().getInt
                ("com.android.gartabex.GARTABEX_WEB_URL_TITLE", R.string.gartabex_go));
        titleView.setText(title);
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
        // Taps on the title are handled by GoTitleClickListener, which is given this activity.
        titleView.setOnClickListener(new GoTitleClickListener(this));
    }
}
