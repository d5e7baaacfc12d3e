package app.core.analytics.impl;

import android.content.Context;

import com.gartabex.android.analytics.NPAnalyticsWrapperImpl;

/**
 * Holds the app's analytics wrapper.
 */
public class AnalyticsHolder {

    public final NPAnalyticsWrapperImpl analyticsWrapper;

    public AnalyticsHolder(Context context) {
        analyticsWrapper = new NPAnalyticsWrapperImpl(context);
    }

    public NPAnalyticsWrapperImpl getNpAnalyticsWrapper() {
        return analyticsWrapper;
    }
}
