package com.drarino.appkit;

import android.app.Activity;
import android.app.Application;

import com.drarino.appkit.enums.EmContentType;
import com.drarino.appkit.enums.EmExperienceType;
import com.drarino.appkit.enums.EmKitEnvironment;

/**
 * The kit's entry point: started once with the host's activity, it runs the service that pulls
 * the content streams, creates experiences that match typed text to content, and logs events.
 */
public class EmKit {

    private static final EmKit INSTANCE = new EmKit();
    private static EmKitEnvironment _kitEnvironment = EmKitEnvironment.Production;

    private Application _application;
    private EmService _service;
    private EmIdentity _identity;
    private EmConsumer _consumer;
    private EmDevice _device;
    private String _kitID;
    private Integer _deviceDpi;

    private EmKit() {
    }

    public static EmKit getInstance() {
        return INSTANCE;
    }

    public static String getAppKitVersion() {
        return EmConstants.VERSION;
    }

    public static EmKitEnvironment getKitEnvironment() {
        return _kitEnvironment;
    }

    /**
     * Starts the kit for the activity's application and begins syncing; a second call for the
     * same application does nothing.
     */
    public synchronized void start(Activity activity) {
        if (_service != null && _application == activity.getApplication()) {
            return;
        }
        if (_service != null) {
            _service.stopSyncService();
        }
        _application = activity.getApplication();
        _kitID = activity.getPackageName();
        _identity = new EmIdentity(activity.getPackageName(), null);
        _device = new EmDevice(activity);
        _deviceDpi = activity.getResources().getDisplayMetrics().densityDpi;
        _service = new EmService(activity, EmContentType.values());
        _service.startSyncService();
    }

    public EmExperience createExperience(EmExperienceType experienceType) {
        return new EmExperience(experienceType, _service);
    }

    public void textChanged(String text) {
        logEvent(new EmTextChangeEvent(text));
    }

    /**
     * Hands the event to the service; before the kit is started events are dropped.
     */
    public void logEvent(EmEvent event) {
        if (_service != null) {
            _service.processEvent(event);
        }
    }

    EmService getService() {
        return _service;
    }

    EmIdentity getIdentity() {
        return _identity;
    }

    EmConsumer getConsumer() {
        return _consumer;
    }

    EmDevice getDevice() {
        return _device;
    }

    String getKitID() {
        return _kitID;
    }

    Integer getDeviceDpi() {
        return _deviceDpi;
    }
}
