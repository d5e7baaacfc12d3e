package core.app.platform.analytics;

import com.gartabex.android.analytics.NPAnalyticsWrapperImpl;

import core.app.analytics.AnalyticsReporter;

import java.util.HashMap;

/**
 * Hands one event to every registered reporter, on the analytics thread.
 */
public class SendEventTask implements Runnable {

    private final NPAnalyticsWrapperImpl wrapper;
    private final String eventName;
    private final HashMap<String, String> attributes;

    public SendEventTask(NPAnalyticsWrapperImpl wrapper, String eventName, HashMap<String, String> attributes) {
        this.wrapper = wrapper;
        this.eventName = eventName;
        this.attributes = attributes == null ? new HashMap<String, String>() : attributes;
    }

    @Override
    public void run() {
        synchronized (wrapper.reporters) {
            for (AnalyticsReporter reporter : wrapper.reporters) {
                reporter.logEvent(eventName, attributes);
            }
        }
        if (eventName.equalsIgnoreCase("appStart") || eventName.equalsIgnoreCase("appEnd")) {
            NPAnalyticsWrapperImpl.lastEventName = eventName;
        }
    }
}
