package shared.app.android.activity;

import android.app.Activity;
import android.webkit.WebChromeClient;

/**
 * The Go web screen's browser client: the WebView's own handling of scripts' dialogs and progress.
 */
public class GoWebChromeClient extends WebChromeClient {

    public final Activity activity;

    public GoWebChromeClient(Activity activity) {
        this.activity = activity;
    }
}
