package shared.app.android.activity;

import android.app.Activity;
import android.webkit.WebChromeClient;

/**
 * The Go pages' web view's browser-side client.
 */
public class GoWebChromeClient extends WebChromeClient {

    public GoWebChromeClient(Activity activity) {
    }
}
