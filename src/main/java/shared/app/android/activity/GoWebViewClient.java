package shared.app.android.activity;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the Go pages' links in the Go web screen.
 */
public class GoWebViewClient extends WebViewClient {

    public final Activity activity;

    public GoWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
