package core.client.ui.activity;

import android.app.Activity;

/**
 * The settings screen's helper; holds the screen it was made for.
 */
public class SettingsHelper {

    public final Activity activity;

    public SettingsHelper(Activity activity) {
        this.activity = activity;
    }
}
