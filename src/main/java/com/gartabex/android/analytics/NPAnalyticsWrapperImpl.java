/*
 * Fans analytics events out to registered reporters on one worker thread, so queued work runs in
 * submission order. sendEvent hands events to a SendEventTask, dispatchEvent loops over the
 * reporter list inside the executor, and runInBackground queues a BackgroundRunnable. The list is
 * guarded by locking on itself. The static lastEventName, which dispatchEvent sets for "appStart"
 * and "appEnd", gates the lifecycle callbacks. destroy empties the list and drops the executor, so
 * no queuing method may run after it.
 */
package com.gartabex.android.analytics;

import android.content.Context;
import android.text.TextUtils;

import lib.common.util.log.DebugLog;
import core.app.analytics.AnalyticsReporter;
import core.app.analytics.AnalyticsWrapper;
import core.app.platform.analytics.BackgroundRunnable;
import core.app.platform.analytics.BundledReporter;
import core.app.platform.analytics.SendEventTask;
import core.app.platform.analytics.ThirdPartyReporter;
import com.gartabex.npi.GartaBexAPI;

import com.gartabex.android.GartaBexApplication;
import com.gartabex.network.UrlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Analytics wrapper controller.
 */
public class NPAnalyticsWrapperImpl implements AnalyticsWrapper, GartaBexAPI.LifecycleListener {

    /** TAG. */
    public static String TAG = NPAnalyticsWrapperImpl.class.getSimpleName();

    /** application context. */
    public Context mContext;

    /** reporters. */
    public final List<AnalyticsReporter> reporters;

    /**
     * sequence executor service.
     */
    public ExecutorService executorService;

    /**
     * Third-party analytics reporter.
     */
    public ThirdPartyReporter flurryReporter;

    /**
     * Google analytics reporter.
     */
    public GoogleAnalyticsReporter googleReporter;

    /**
     * Bundled analytics reporter.
     */
    public BundledReporter bundledReporter;

    /**
     * In-house analytics reporter.
     */
    public HouseAnalyticsReporter houseReporter;

    /**
     * session id.
     */
    public String sessionId;

    /**
     * whether the wrapper is initialized.
     */
    public static boolean isInitialized;

    /** last event name. */
    public static String lastEventName = "";

    /**
     * The FLR, DNY and FB names appear in the mask from getReporterMask; GGL does not.
     */
    public enum ReporterType {
        FLR,
        GGL,
        DNY,
        FB
    }

    /** constructor. */
    public NPAnalyticsWrapperImpl(Context context) {
        // isInitialized is static, so building any wrapper resets it for every instance.
        isInitialized = false;
        mContext = context;
        // A single thread runs queued tasks one at a time, so reporters see events in the order
        // they were sent.
        executorService = Executors.newFixedThreadPool(1);
        reporters = new ArrayList<>();
    }

    /**
     * These static accessors take the wrapper explicitly; each setter stores its argument and
     * returns it unchanged.
     */
    public static String getSessionId(NPAnalyticsWrapperImpl impl) {
        return impl.sessionId;
    }

    /** reporter masks enabled for the current environment. */
    public static String getReporterMask(NPAnalyticsWrapperImpl impl) {
        // The application context must be a GartaBexApplication. Only the LIVE environment enables
        // DNY and FLR; every other environment gets "FB" alone.
        return ((GartaBexApplication) impl.mContext.getApplicationContext()).getApi().freshInstallFlags.getEnvironment()
                == UrlHelper.Environments.LIVE ? "DNY,FB,FLR" : "FB";
    }

    public static ThirdPartyReporter getFlurryReporter(NPAnalyticsWrapperImpl impl) {
        return impl.flurryReporter;
    }

    public static GoogleAnalyticsReporter getGoogleReporter(NPAnalyticsWrapperImpl impl) {
        return impl.googleReporter;
    }

    public static BundledReporter getBundledReporter(NPAnalyticsWrapperImpl impl) {
        return impl.bundledReporter;
    }

    public static HouseAnalyticsReporter getHouseReporter(NPAnalyticsWrapperImpl impl) {
        return impl.houseReporter;
    }

    public static List getReporters(NPAnalyticsWrapperImpl impl) {
        return impl.reporters;
    }

    public static String setSessionId(NPAnalyticsWrapperImpl impl, String sessionId) {
        impl.sessionId = sessionId;
        return sessionId;
    }

    public static ThirdPartyReporter setFlurryReporter(NPAnalyticsWrapperImpl impl, ThirdPartyReporter flurryReporter) {
        impl.flurryReporter = flurryReporter;
        return flurryReporter;
    }

    /**
     * Goes through addReporter, so a reporter already in the list is not added twice.
     */
    public static void registerReporter(NPAnalyticsWrapperImpl impl, AnalyticsReporter reporter) {
        impl.addReporter(reporter);
    }

    public static GoogleAnalyticsReporter setGoogleReporter(NPAnalyticsWrapperImpl impl, GoogleAnalyticsReporter googleReporter) {
        impl.googleReporter = googleReporter;
        return googleReporter;
    }

    public static BundledReporter setBundledReporter(NPAnalyticsWrapperImpl impl, BundledReporter bundledReporter) {
        impl.bundledReporter = bundledReporter;
        return bundledReporter;
    }

    public static HouseAnalyticsReporter setHouseReporter(NPAnalyticsWrapperImpl impl, HouseAnalyticsReporter houseReporter) {
        impl.houseReporter = houseReporter;
        return houseReporter;
    }

    public void runInBackground() {
        // Runs on the same worker thread, after any events already queued.
        executorService.execute(new BackgroundRunnable(this));
    }


    @Override
    public void destroy() {
        // Taking the list lock waits for any dispatch loop holding it to finish before clearing.
        synchronized (reporters) {
            reporters.clear();
        }
        // shutdownNow interrupts the running task and discards queued ones; with the field then
        // null, sendEvent, dispatchEvent and runInBackground must not be called afterwards.
        executorService.shutdownNow();
        executorService = null;
    }

    @Override
    public void onSessionStart() {

    }

    @Override
    public void onSessionEnd() {

    }

    @Override
    public void onAppStart() {
        // lastEventName starts as "", so no appStart is sent until an appEnd has been recorded.
        if (lastEventName.equalsIgnoreCase("appEnd")) {

            if (mContext != null) {
                // mContext itself must be the GartaBexApplication here, unlike getReporterMask,
                // which casts getApplicationContext().
                GartaBexAPI appComponent = ((GartaBexApplication) mContext).getApi();
                HashMap<String, String> attributes = new HashMap<>();
                // The flag defaults to true, so the first start after install reports "freshstart"
                // and clears the flag; every later start reports "resume".
                if (appComponent.freshInstallFlags.preferences.getBoolean("isFreshStart", true)) {
                    attributes.put("appstate", "freshstart");
                    appComponent.freshInstallFlags.putBoolean("isFreshStart", false);
                } else {
                    attributes.put("appstate", "resume");
                }
                sendEvent("appStart", attributes);
            }

        }
    }

    @Override
    public void onAppStop() {
        // An empty lastEventName also matches, so the first stop in a process sends appEnd even
        // with no appStart before it.
        if (lastEventName.equalsIgnoreCase("appStart") || lastEventName.isEmpty()) {
            sendEvent("appEnd", new HashMap<>());
        }
        // The house reporter empties its stored session time, while the appEnd above may still be
        // queued.
        if (houseReporter != null) {
            houseReporter.onAppStop();
        }
    }

    public void setExecutorService(ExecutorService executorService) {

    }

    public void sendEvent(final String eventName, HashMap<String, String> attributes) {

        // TextUtils.isEmpty is true for null and "", so such events are logged and dropped.
        if (TextUtils.isEmpty(eventName)) {
            DebugLog.logAppended(DebugLog.builderOf("screen name null "), attributes != null ? attributes.toString() : "", TAG);
            return;
        }

        DebugLog.logAppended(DebugLog.builderOfThree("eventName ", eventName, " attribute "), attributes != null ? attributes.toString() : "null", TAG);
        // attributes, possibly null, is passed to the task as given.
        executorService.execute(new SendEventTask(this, eventName, attributes));
    }

    public void dispatchEvent(final String eventName, final HashMap<String, Object> attributes) {

        if (TextUtils.isEmpty(eventName)) {
            DebugLog.logAppended(DebugLog.builderOf("screen name null "), attributes != null ? attributes.toString() : "", TAG);
            return;
        }

        DebugLog.logAppended(DebugLog.builderOfThree("eventName ", eventName, " attribute "), attributes != null ? attributes.toString() : "null", TAG);
        // The lambda captures the caller's map itself, so changes the caller makes to it later are
        // visible to reporters.
        executorService.execute(() -> {
            // Holding the lock for the whole loop keeps addReporter and destroy from changing the
            // list mid-iteration.
            synchronized (reporters) {
                for (AnalyticsReporter reporter : reporters) {
                    reporter.dispatchEvent(eventName, attributes);
                }
            }
            // Matched ignoring case and set only after every reporter has run; other event names
            // leave lastEventName unchanged.
            if (eventName.equalsIgnoreCase("appStart") || eventName.equalsIgnoreCase("appEnd")) {
                lastEventName = eventName;
            }
        });
    }

    /** Has every reporter collect the device's and the user's attributes again. */
    public void updateAllAnalyticsAttributes() {
        // Runs on the calling thread, not the executor, while holding the list lock.
        synchronized (reporters) {
            for (AnalyticsReporter reporter : reporters) {
                reporter.collectDeviceInfo();
            }
        }
    }

    public final void addReporter(AnalyticsReporter reporter) {

        synchronized (reporters) {

            // contains uses equals, which is identity unless a reporter class overrides it.
            if (!reporters.contains(reporter))
                reporters.add(reporter);
        }
    }
}
