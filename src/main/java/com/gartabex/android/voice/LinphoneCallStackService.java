package com.gartabex.android.voice;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import client.core.api.CoreApi;
import client.core.api.impl.CoreApiImpl;
import client.core.calling.impl.CallingServiceImpl;
import client.core.platform.voice.CallStackWrapperImpl;
import client.core.user.impl.UserServiceImpl;

import com.ironsource.mediationsdk.IronSource;
import com.gartabex.android.GartaBexApplication;
import com.gartabex.network.UrlHelper;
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
     * Builds the stack on first use through the application's CoreApi. When the user is not logged
     * in, a wrapper is still returned, but it is not attached to the calling service.
     */
    public CallStackWrapper getCallStack() {
        if (callStack != null) return callStack;

        // Set the call stack up on demand when it has not been created yet
        GartaBexApplication app = (GartaBexApplication) getApplication();
        setupService(app.getCoreApi(), app.getUrlHelper());

        return callStack;
    }

    public void setupService(CoreApi coreApi, UrlHelper urlHelper) {
        IronSource.debug(TAG, "setupService");
        this.callStack = new CallStackWrapperImpl(this, urlHelper);

        if (((UserServiceImpl) ((CoreApiImpl) coreApi).userService).isLoggedIn()) {
            IronSource.debug(TAG, "setupService gartaBexAPI.getUserService().isLoggedIn()");
            // Stored so cleanup tears down with the same address used at setup. It stays null when
            // the user is not logged in.
            jidAddress = ((UserServiceImpl) ((CoreApiImpl) coreApi).userService).personaManager.getCurrentPersona().getJidContactMethod().getAddress();
            ((CallingServiceImpl) ((CoreApiImpl) coreApi).callingService).setCallStackWrapper(callStack);
            ((CallingServiceImpl) ((CoreApiImpl) coreApi).callingService).setup();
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
