package shared.app.android.activity;

import android.app.Activity;
import android.webkit.WebViewClient;

/**
 * Keeps the Go pages' links in the screen's web view.
 */
public class GoWebViewClient extends WebViewClient {

    public GoWebViewClient(Activity activity) {
    }
}
