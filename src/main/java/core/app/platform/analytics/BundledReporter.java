package core.app.platform.analytics;

import com.ironsource.mediationsdk.IronSource;

import core.app.analytics.AnalyticsReporter;

import java.util.HashMap;

/**
 * The reporter bundled with the app: writes each event to the app's log.
 */
public class BundledReporter implements AnalyticsReporter {

    public static final String TAG = "BundledReporter";

    @Override
    public void initialize(Object contextObject) {
    }

    @Override
    public void logEvent(String message, HashMap<String, String> attributes) {
        IronSource.debug(TAG, message + " " + attributes);
    }

    @Override
    public void collectDeviceInfo() {
    }

    @Override
    public void dispatchEvent(String message, HashMap<String, Object> attributes) {
        IronSource.debug(TAG, message + " " + attributes);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void setConfig(Object o) {
    }
}
