package com.gartabex.analytics;

import java.util.HashMap;

/**
 * An outside analytics service the app reports to.
 */
public interface NPAnalyticsReporter {

    void initAnalyticsService(Object android);

    void startAnalyticsService(Object android);

    void stopAnalyticsService();

    void updateAnalyticsAttributes();

    void logAnalyticsEvent(String event, HashMap<String, String> parameters);

    void logAnalyticsEvent(String event, HashMap<String, String> parameters, boolean timed);

    void stopTimedEvent(String event);
}
