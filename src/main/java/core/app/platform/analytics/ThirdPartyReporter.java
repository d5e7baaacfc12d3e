package core.app.platform.analytics;

import com.gartabex.analytics.NPAnalyticsReporter;

import core.app.analytics.AnalyticsReporter;

import java.util.HashMap;
import java.util.List;

/**
 * Hands the app's events to the outside analytics services (each an {@link NPAnalyticsReporter}).
 */
public class ThirdPartyReporter implements AnalyticsReporter {

    private final List<NPAnalyticsReporter> services;

    public ThirdPartyReporter(List<NPAnalyticsReporter> services) {
        this.services = services;
    }

    @Override
    public void initialize(Object contextObject) {
        for (NPAnalyticsReporter service : services) {
            service.startAnalyticsService(contextObject);
        }
    }

    @Override
    public void logEvent(String message, HashMap<String, String> attributes) {
        for (NPAnalyticsReporter service : services) {
            service.logAnalyticsEvent(message, attributes);
        }
    }

    @Override
    public void collectDeviceInfo() {
        for (NPAnalyticsReporter service : services) {
            service.updateAnalyticsAttributes();
        }
    }

    @Override
    public void dispatchEvent(String message, HashMap<String, Object> attributes) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void setConfig(Object o) {
    }
}
