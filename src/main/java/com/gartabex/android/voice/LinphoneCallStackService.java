package com.gartabex.android.voice;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import client.core.platform.voice.CallStackWrapperImpl;
import lib.core.user.impl.UserServiceImpl;

import com.ironsource.mediationsdk.IronSource;
import com.gartabex.android.GartaBexApplication;
import com.gartabex.network.UrlHelper;
import com.gartabex.npi.GartaBexAPI;
import com.gartabex.voice.CallStackWrapper;

import java.util.concurrent.Executors;

/**
 * Owns the call stack wrapper and the JID address needed to tear it down. onDestroy releases both
 * through cleanup.
 */
public class LinphoneCallStackService extends Service {
    public static final String TAG = LinphoneCallStackService.class.getName();
    public final IBinder binder = new LocalBinder();
    public CallStackWrapper callStack;
    public String jidAddress;

    public LinphoneCallStackService() {
        Executors.newSingleThreadExecutor();
    }

    /**
     * Binder handed to clients that bind to this service.
     */
    public class LocalBinder extends Binder {
        public LinphoneCallStackService getService() {
            return LinphoneCallStackService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {

        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        cleanup();

    }

    /**
     * Builds the stack on first use through the application's GartaBexAPI. When the user is not logged
     * in, a wrapper is still returned, but it is not attached to the calling service.
     */
    public CallStackWrapper getCallStack() {
        if (callStack != null) return callStack;

        // Set the call stack up on demand when it has not been created yet
        GartaBexApplication app = (GartaBexApplication) getApplication();
        setupService(app.getApi(), app.getApi().urlHelper);

        return callStack;
    }

    public void setupService(GartaBexAPI coreApi, UrlHelper urlHelper) {
        IronSource.debug(TAG, "setupService");
        this.callStack = new CallStackWrapperImpl(this, urlHelper);

        if (((UserServiceImpl) coreApi.userService).isLoggedIn()) {
            IronSource.debug(TAG, "setupService gartaBexAPI.getUserService().isLoggedIn()");
            // Stored so cleanup tears down with the same address used at setup. It stays null when
            // the user is not logged in.
            jidAddress = ((UserServiceImpl) coreApi.userService).currentUser.getCurrentPersona().getJidContactMethod().getAddress();
            coreApi.callingService.setCallStackWrapper(callStack);
            coreApi.callingService.setup();
        }
    }

    public void cleanup() {
        IronSource.debug(TAG, "cleanup");
        if (callStack != null) {
            ((CallStackWrapperImpl) callStack).tearDown(jidAddress);
        }

        // Cleared so the next getCallStack builds a fresh stack.
        callStack = null;
        jidAddress = null;
    }

}
