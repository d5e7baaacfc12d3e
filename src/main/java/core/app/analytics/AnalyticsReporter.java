package core.app.analytics;

import java.util.HashMap;

/**
 * One destination of the app's analytics events.
 */
public interface AnalyticsReporter {

    void initialize(Object contextObject);

    void logEvent(String message, HashMap<String, String> attributes);

    void collectDeviceInfo();

    void dispatchEvent(String message, HashMap<String, Object> attributes);

    void onPause();

    void setConfig(Object o);
}
