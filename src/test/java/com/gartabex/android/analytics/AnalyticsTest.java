package com.gartabex.android.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import com.gartabex.android.GartaBexApplication;
import com.gartabex.android.Host;
import com.gartabex.android.activity.RegisterActivity;
import com.gartabex.android.services.FreshInstallPushNotificationIntentService;

import core.app.analytics.AnalyticsReporter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /** Records what the wrapper hands its reporters. */
    static class Recorder implements AnalyticsReporter {
        final List<String> events = new ArrayList<>();

        @Override public void initialize(Object contextObject) { }

        @Override public synchronized void logEvent(String message, HashMap<String, String> attributes) {
            events.add(message);
        }

        @Override public void collectDeviceInfo() { }

        @Override public void dispatchEvent(String message, HashMap<String, Object> attributes) { }

        @Override public void onPause() { }

        @Override public void setConfig(Object o) { }
    }

    private NPAnalyticsWrapperImpl wrapperWithRecorder(Recorder recorder) throws Exception {
        GartaBexApplication app = (GartaBexApplication) RuntimeEnvironment.getApplication();
        NPAnalyticsWrapperImpl wrapper = app.getApi().getNpAnalyticsManager().getNpAnalyticsWrapper();
        for (int i = 0; i < 40 && !NPAnalyticsWrapperImpl.isInitialized; i++) {
            Thread.sleep(25);
        }
        NPAnalyticsWrapperImpl.registerReporter(wrapper, recorder);
        return wrapper;
    }

    @Test
    public void theAppStartSetsUpTheLiveReportersAndScreensEventsReachThem() throws Exception {
        Recorder recorder = new Recorder();
        NPAnalyticsWrapperImpl wrapper = wrapperWithRecorder(recorder);
        assertTrue(NPAnalyticsWrapperImpl.isInitialized);
        assertTrue(NPAnalyticsWrapperImpl.getHouseReporter(wrapper) != null);
        assertTrue(NPAnalyticsWrapperImpl.getFlurryReporter(wrapper) != null); // LIVE enables FLR
        // the fresh-install reminder is shown and tapped
        GartaBexApplication app = (GartaBexApplication) RuntimeEnvironment.getApplication();
        Robolectric.buildIntentService(FreshInstallPushNotificationIntentService.class).create().handleIntent();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Activity shown = Host.launch(shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent());
        assertEquals(RegisterActivity.class, shown.getClass());
        Thread.sleep(200);
        assertTrue(recorder.events.contains("localNotificationSignupTap"));
    }

    @Test
    public void appStartAndAppEndAlternate() throws Exception {
        Recorder recorder = new Recorder();
        NPAnalyticsWrapperImpl wrapper = wrapperWithRecorder(recorder);
        NPAnalyticsWrapperImpl.lastEventName = "";
        wrapper.onAppStart(); // nothing recorded yet: no appStart before an appEnd
        wrapper.onAppStop();
        Thread.sleep(100);
        wrapper.onAppStop(); // a second stop in a row sends nothing
        wrapper.onAppStart();
        Thread.sleep(200);
        assertEquals(Arrays.asList("appEnd", "appStart"), recorder.events);
    }
}
